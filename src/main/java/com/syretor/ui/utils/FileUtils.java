/*
 * Returns the path of an images folder inside the app's cache, creating it when needed. The folder
 * goes on external storage when the platform offers one, and in the internal cache otherwise.
 */
package com.syretor.ui.utils;

import android.content.Context;

import java.io.File;

/**
 * 应用的文件目录。
 */
public class FileUtils {
	private final Context context;

	public FileUtils(Context context) {
		this.context = context;
	}

	/** 建立应用的图片缓存目录（外部存储不可用时用内部缓存目录），返回其路径 */
	public String makeAppDir() {
		File base = context.getExternalCacheDir();
		File dir = new File(base != null ? base : context.getCacheDir(), "images");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
