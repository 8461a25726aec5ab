/*
 * Draws one sticker bitmap through mMatrix, which touch events move and scale. onSizeChanged
 * centers the sticker once, when the view first gets a real size. One finger drags it, and two
 * fingers scale it about their midpoint. CreatNewPhoto renders with the same matrix.
 */
package com.syretor.ui.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可拖动、双指缩放的贴图层：贴图画在与本View同样大小的透明层上，CreatNewPhoto取出这一层。
 */
public class TouchImageView extends View {
	private final Bitmap mBitmap;
	private final Matrix mMatrix = new Matrix();
	private float mLastX, mLastY, mLastDist;
	private boolean mPlaced;

	public TouchImageView(Context context, Bitmap bitmap) {
		super(context);
		mBitmap = bitmap;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// mPlaced keeps later size changes from resetting the user's placement.
		if (!mPlaced && w > 0 && h > 0) {
			// 初始放在中间
			mMatrix.setTranslate((w - mBitmap.getWidth()) / 2f, (h - mBitmap.getHeight()) / 2f);
			mPlaced = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(mBitmap, mMatrix, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mLastDist = distance(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() >= 2) {
				float dist = distance(event);
				// The scale factor is the new finger spread over the last one; for example, 150 px
				// after 100 px grows the sticker by 1.5. Zero distances are skipped so the ratio
				// never divides by zero.
				if (mLastDist > 0 && dist > 0) {
					mMatrix.postScale(dist / mLastDist, dist / mLastDist, (event.getX(0) + event.getX(1)) / 2,
							(event.getY(0) + event.getY(1)) / 2);
				}
				mLastDist = dist;
			} else {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				mLastX = event.getX();
				mLastY = event.getY();
			}
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}

	private static float distance(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	/** 贴图层：本View大小的透明图，贴图在当前位置和大小 */
	public Bitmap CreatNewPhoto() {
		// At least 1x1, because createBitmap rejects zero sizes before layout.
		int w = Math.max(getWidth(), 1), h = Math.max(getHeight(), 1);
		Bitmap layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		new Canvas(layer).drawBitmap(mBitmap, mMatrix, null);
		return layer;
	}
}
