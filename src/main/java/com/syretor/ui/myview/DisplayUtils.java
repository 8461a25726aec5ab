/*
 * Static helpers that read the display density and the screen width in pixels from the context's
 * resources.
 */
package com.syretor.ui.myview;

import android.content.Context;

/**
 * 屏幕尺寸与密度。
 */
public class DisplayUtils {
	public static class Metrics {
		public static float getScale(Context context) {
			return context.getResources().getDisplayMetrics().density;
		}

		public static int getScreenWidth(Context context) {
			return context.getResources().getDisplayMetrics().widthPixels;
		}
	}
}
