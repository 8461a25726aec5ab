/*
 * Starts the camera or an image picker for a result, and maps picked image URIs back to file
 * paths. openCamera asks the capture app to write to a given file. openPhotos moves from the
 * MediaStore picker to a chooser over ACTION_GET_CONTENT, and finally to a message. Each helper
 * returns true when no activity could take its intent. getRealPathFromURI is static and needs no
 * instance: it returns app-folder URIs as they are, and queries MediaStore for media URIs and
 * document URIs.
 */
package com.syretor.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

// 相机、相册方法
public class CameraUtil {

	/**
	 * Static, so creating any CameraUtil replaces the context every instance uses for its toasts.
	 */
	private static Context context;
	private Activity activity;

	public CameraUtil(Context context, Activity activity) {
		CameraUtil.context = context;
		this.activity = activity;
	}
	public void openCamera(String uri, int requestCode) {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");// 意图对象：动作是照相
		Uri u = Uri.fromFile(new File(uri));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
		activity.startActivityForResult(intent, requestCode);		
	}
	public String getPath(){
		return StorageDirectory.getImageDirectory();
	}
	// 依次尝试相册、文件浏览器，都不可用时提示
	public void openPhotos(int requestCode) {
		// Each fallback runs only when the previous step returned true, meaning
		// startActivityForResult threw ActivityNotFoundException. A picker that starts ends the
		// chain.
		if (openPhotosNormal(requestCode)) {
			if (openPhotosBrowser(requestCode)) {
				// openPhotosFinally only shows its message and returns false, so nothing further
				// follows the last step.
				if (openPhotosFinally()) {
				}
			}
		}
	}

	// 打开系统相册，失败时返回true
	private boolean openPhotosNormal(int actResultCode) {
		boolean ret = true;
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		try {
			activity.startActivityForResult(intent, actResultCode);
			ret = false;
		} catch (ActivityNotFoundException e) {
			ret = true;
		}
		return ret;
	}

	// 相册没有时
	private boolean openPhotosBrowser(int requestCode) {
		boolean ret = true;
		// The toast is shown before the launch is attempted, so it appears even if the chooser
		// then fails as well.
		Toast.makeText(context, "您的系统没有没有相册软件，正在尝试运行文件浏览器！",
				Toast.LENGTH_LONG).show();
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		Intent wrapperIntent = Intent.createChooser(intent, null);
		try {
			activity.startActivityForResult(wrapperIntent, requestCode);
			ret = false;
		} catch (ActivityNotFoundException e) {
			ret = true;
		}
		return ret;
	}

	private boolean openPhotosFinally() {
		boolean ret = false;
		ToastMsg.custom(context, "您的系统没有文件浏览器或者相册支持，请安装！");
		return ret;
	}

	// 将URI的转换为本地路径
	@SuppressLint("NewApi")
	public static String getRealPathFromURI(Context context, Uri imagePath) {

		String filePath = null;
		String IMGPATH = Environment.getExternalStorageDirectory()
				+ "/teachina/image/";
		if (imagePath.toString().contains(IMGPATH)) {
			filePath = imagePath.toString();
		} else if(imagePath.toString().contains("content://media/external/images/media/")){
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = context.getContentResolver().query(imagePath,
					projection, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			filePath = cursor.getString(column_index);	
			cursor.close();
		}else if (DocumentsContract.isDocumentUri(context, imagePath) && DocumentsContract.getDocumentId(imagePath).contains(":")) {
			String wholeID = DocumentsContract.getDocumentId(imagePath);

			// Split at colon, use second item in the array
			String id = wholeID.split(":")[1];

			String[] column = { MediaStore.Images.Media.DATA };

			// where id is equal to
			String sel = MediaStore.Images.Media._ID + "=?";

			Cursor cursor = context.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column,
					sel, new String[] { id }, null);
			int columnIndex = cursor.getColumnIndex(column[0]);

			// With no matching row filePath stays null, as it does for any URI that fits none of
			// the three cases.
			if (cursor.moveToFirst()) {
				filePath = cursor.getString(columnIndex);
			}
			cursor.close();
		}
		return filePath;
	}
}
