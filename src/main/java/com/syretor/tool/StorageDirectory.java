/*
 * Returns the absolute path of babyphoto under the public Pictures folder, creating the folder
 * first when it is absent.
 */
package com.syretor.tool;

import android.os.Environment;

import java.io.File;

/**
 * 图片保存目录。
 */
public class StorageDirectory {
	public static String getImageDirectory() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "babyphoto");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
