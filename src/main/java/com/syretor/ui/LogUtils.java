/*
 * Writes debug messages under one fixed log tag; a null message is logged as "null".
 */
package com.syretor.ui;

import android.util.Log;

/**
 * 调试日志。
 */
public class LogUtils {
	public static void showLog(String msg) {
		Log.d("babyphoto", String.valueOf(msg));
	}
}
