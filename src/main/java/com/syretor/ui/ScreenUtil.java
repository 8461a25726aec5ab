/*
 * Screen helpers: the display width in pixels, and a dip value turned into pixels by the display
 * density. For example, 10 dip at density 2.0 gives 20.0.
 */
package com.syretor.ui;

import android.content.Context;
import android.util.TypedValue;

/**
 * 屏幕尺寸工具。
 */
public class ScreenUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static float DIPtoPX(Context context, int dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				context.getResources().getDisplayMetrics());
	}
}
