/*
 * A ListView whose first header is an ImageView sized to 9/16 of the screen width. While the list
 * is at its top, dragging down grows that header by half the finger movement and consumes the
 * event; lifting or cancelling snaps it back. addattachView just adds another header, which lands
 * below the image because headers keep the order they were added in.
 */
package com.syretor.ui.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 顶部带一张大图的列表：在列表顶部下拉时图片跟着拉高放大，松手后恢复；addattachView 把控件接在图片下方。
 */
public class PullToZoomListView extends ListView {
	private final ImageView headerView;
	private int headerHeight;
	private float lastY = -1;

	public PullToZoomListView(Context context) {
		this(context, null);
	}

	public PullToZoomListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public PullToZoomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		headerView = new ImageView(context);
		// 图片高度为屏宽的 9/16
		headerHeight = context.getResources().getDisplayMetrics().widthPixels * 9 / 16;
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight));
		addHeaderView(headerView);
	}

	public ImageView getHeaderView() {
		return headerView;
	}

	public void addattachView(View view) {
		addHeaderView(view);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Growth applies only when the first row is visible and the image isn't scrolled off.
			// lastY is updated on every move, so each step adds only its own distance: a 40 px
			// drag on a 607 px header gives 627.
			if (lastY >= 0 && getFirstVisiblePosition() == 0 && headerView.getTop() >= 0) {
				int grown = headerView.getHeight() + (int) ((ev.getY() - lastY) / 2);
				lastY = ev.getY();
				if (grown > headerHeight) {
					setHeaderHeight(grown);
					return true;
				}
				setHeaderHeight(headerHeight);
			}
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			setHeaderHeight(headerHeight);
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) headerView.getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			headerView.setLayoutParams(lp);
		}
	}
}
