/*
 * An ImageView that clips its drawing to the largest circle centred in the view while circle is
 * true, which is the default. isCircle(false) draws the image unclipped, and it invalidates so the
 * change shows at once.
 */
package com.syretor.ui.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 头像控件：isCircle(true) 时裁成圆形，否则按原样显示。
 */
public class CircleHeadImageView extends ImageView {
	private boolean circle = true;
	private final Path path = new Path();

	public CircleHeadImageView(Context context) {
		super(context);
	}

	public CircleHeadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleHeadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void isCircle(boolean circle) {
		this.circle = circle;
		invalidate();
	}

	public boolean isCircle() {
		return circle;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!circle) {
			super.onDraw(canvas);
			return;
		}
		// The radius is half the shorter side, so a 200×100 view gets a circle of radius 50 at
		// (100, 50). The one path is reset before every draw, and save and restore keep the clip
		// from reaching later drawing.
		path.reset();
		path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
