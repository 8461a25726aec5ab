/*
 * All three go through show; alert stays on screen long, while info and custom stay short.
 */
package com.syretor.tool;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages on screen: alert for failures, info for outcomes, custom for the rest.
 */
public class ToastMsg {

	public static void alert(Context context, String msg) {
		show(context, msg, Toast.LENGTH_LONG);
	}

	public static void info(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void custom(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	private static void show(Context context, String msg, int duration) {
		// A null message shows nothing instead of reaching Toast.makeText.
		if (msg != null) {
			Toast.makeText(context, msg, duration).show();
		}
	}
}
