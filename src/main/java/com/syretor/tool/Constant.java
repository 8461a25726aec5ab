/*
 * Process-wide mutable fields for display metrics, an image width and a cache path, plus a fixed
 * developer-mode flag.
 */
package com.syretor.tool;

public class Constant {

	// 设备分辨率
	public static int displayWidth = 0;
	public static int displayHeight = 0;
	public static float scale = 0;
	public static int IMAGEWIDTH = 720;
	
	public static String CACHEPATH = "";
	public static class Config {
		public final static boolean DEVELOPER_MODE = false;
	}

}
