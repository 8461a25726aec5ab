/*
 * Helpers for the head photo: one starts the system crop activity writing to a new file, and the
 * other turns a picked image Uri into a filesystem path.
 */
package com.syretor.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 头像图片：裁剪（结果码 170）与相册所选图片的本地路径。
 */
public class PhotoHelper {
	public static final int REQ_CROP = 170;

	// 裁剪为正方形，输出到新文件并返回该文件
	public static File doCropPhoto(Activity activity, Uri uri) {
		// The timestamped name gives each crop its own file in the app's external files folder;
		// the caller keeps the returned File to read after REQ_CROP comes back.
		File out = new File(activity.getExternalFilesDir(null), "head_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
		activity.startActivityForResult(intent, REQ_CROP);
		return out;
	}

	public static String getNoCropPath(Activity activity, Intent data) {
		Uri uri = data.getData();
		if (uri == null || "file".equals(uri.getScheme())) {
			// A null Uri gives an empty string; a file Uri already holds the path.
			return uri == null ? "" : uri.getPath();
		}
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		String path = "";
		// The path stays an empty string when the query returns no cursor or no row.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
