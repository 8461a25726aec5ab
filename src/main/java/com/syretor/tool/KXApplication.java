/*
 * Both members are static, so the list is shared across the process until some code clears it;
 * getPhoneAlbum decodes twice, first for the size only and then subsampled.
 */
package com.syretor.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发布界面的图片列表（每项 "image_path" 为本地图片路径）及其缩略图。
 */
public class KXApplication {
	public static List<Map<String, String>> mAlbumList = new ArrayList<Map<String, String>>();

	/** 读取本地图片的缩略图（边长不超过200像素），读不到时返回null */
	public static Bitmap getPhoneAlbum(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The sample size is the longer side divided by 200, at least 1: a 1000x800 photo gives 5
		// and decodes at about 200x160, while smaller images keep 1.
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 200);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
