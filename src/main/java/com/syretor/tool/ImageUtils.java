/*
 * Each method starts a system activity with a fixed request code, so the caller's onActivityResult
 * must match 5001, 5002 or 5003. Camera and crop results are written to files whose Uris are kept
 * in the static fields for that handler to read.
 */
package com.syretor.tool;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照（5001）、相册（5002）与裁剪（5003）；照片与裁剪结果存在 &lt;外部存储&gt;/teachina/image/ 下，
 * 其 Uri 留在 imageUriFromCamera 与 cropImageUri 中。
 */
public class ImageUtils {
	/**
	 * Replaced by every openCameraImage or cropImage call, so only the latest request's file is
	 * remembered.
	 */
	public static Uri imageUriFromCamera;
	public static Uri cropImageUri;

	private static Uri newImageUri(String prefix) {
		File dir = new File(Environment.getExternalStorageDirectory() + "/teachina/image/");
		dir.mkdirs();
		// The millisecond timestamp gives each request its own file name.
		return Uri.fromFile(new File(dir, prefix + System.currentTimeMillis() + ".jpg"));
	}

	public static void openCameraImage(Activity activity) {
		imageUriFromCamera = newImageUri("camera_");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
		activity.startActivityForResult(intent, 5001);
	}

	public static void openLocalImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, 5002);
	}

	public static void cropImage(Activity activity, Uri srcUri) {
		cropImageUri = newImageUri("crop_");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(srcUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// With return-data false the cropped image is not put in the result intent; it is written
		// to cropImageUri at 300 by 300 pixels with a 1:1 aspect.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
		activity.startActivityForResult(intent, 5003);
	}
}
