/*
 * A ScrollView whose single child is a vertical LinearLayout, with the header frame that holds the
 * zoom view at index 0 and the content at index 1. Zooming stays off until setHeaderViewSize gives
 * a nonzero height. After that, at scroll position 0, a downward pull resizes the header and
 * consumes the move, and up or cancel restores the stored height.
 */
package com.syretor.ui.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A ScrollView with a header image above its content: pulling down while at the top stretches the
 * header (the zoom view grows with it), and letting go puts it back to its size.
 */
public class PullToZoomScrollViewEx extends ScrollView {
	private final LinearLayout root;
	private final FrameLayout header;
	private int headerHeight;
	private float downY = -1;

	public PullToZoomScrollViewEx(Context context) {
		this(context, null);
	}

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		header = new FrameLayout(context);
		root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(root, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setZoomView(View zoomView) {
		header.removeAllViews();
		header.addView(zoomView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setHeaderViewSize(int width, int height) {
		headerHeight = height;
		header.setLayoutParams(new LinearLayout.LayoutParams(width, height));
	}

	public void setScrollContentView(View content) {
		// The header is always child 0, so only an existing content view at index 1 is replaced.
		if (root.getChildCount() > 1) {
			root.removeViewAt(1);
		}
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (getScrollY() == 0 && headerHeight > 0) {
				// The start point is taken at the first move seen at the top, not at ACTION_DOWN,
				// so a pull that begins after scrolling back up counts from there.
				if (downY < 0) {
					downY = ev.getY();
				}
				float pull = ev.getY() - downY;
				if (pull > 0) {
					// The pull is measured from that start point, so the header grows by half the
					// total pull: a 200 px header with a 100 px pull becomes 250 px.
					setHeaderHeight(headerHeight + (int) (pull / 2));
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			if (headerHeight > 0) {
				setHeaderHeight(headerHeight);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		lp.height = height;
		header.setLayoutParams(lp);
	}
}
