/*
 * Draws the image scaled by SCALE about the view's centre and shifts it vertically according to
 * where the view sits on screen, so scrolling produces a parallax effect.
 */
package com.syretor.ui.myview.ParallaxEverywhere;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 视差图片：图片放大一些，随控件在屏幕中的位置上下平移。
 */
public class PEWImageView extends ImageView {
	private static final float SCALE = 1.2f;
	private final int[] location = new int[2];

	public PEWImageView(Context context) {
		super(context);
	}

	public PEWImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PEWImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		getLocationOnScreen(location);
		// 控件中心在屏幕中的相对位置（-1 顶部 到 1 底部），平移放大后多出的高度
		float center = location[1] + getHeight() / 2f;
		float ratio = screenHeight > 0 ? Math.max(-1f, Math.min(1f, (center - screenHeight / 2f) / (screenHeight / 2f))) : 0f;
		float extra = getHeight() * (SCALE - 1) / 2;
		canvas.save();
		canvas.scale(SCALE, SCALE, getWidth() / 2f, getHeight() / 2f);
		// Scaling by 1.2 hides an extra 10% of the height at both top and bottom, and the shift
		// stays within it. With height 500, screen 1920 and centre 1440, ratio is 0.5, extra is
		// 50, and the image moves −25 px on screen. The shift is divided by SCALE because
		// translate works in the scaled canvas.
		canvas.translate(0, -ratio * extra / SCALE);
		super.onDraw(canvas);
		canvas.restore();
	}
}
