/*
 * Measures how wide a string is drawn at a given pixel text size. A null text is measured as the
 * empty string, so it gives zero.
 */
package com.syretor.ui.myview.tag;

import android.graphics.Paint;

public class TagTextUtils {
	/** 文字在给定字号（像素）下的宽度 */
	public static float GetTextWidth(String text, float textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		return paint.measureText(text == null ? "" : text);
	}
}
