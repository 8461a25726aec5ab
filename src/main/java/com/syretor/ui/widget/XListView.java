/*
 * A ListView with a pull-down header and a load-more footer. onTouchEvent tracks the finger: at
 * the top it grows the header by the drag, and at the bottom it counts upward drag. On release it
 * starts a refresh, collapses the header or starts loading, calling the IXListViewListener. The
 * caller must end each round with stopRefresh or stopLoadMore, because the flags they clear block
 * new rounds. The footer is added on the first setAdapter call.
 */
package com.syretor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syretor.ui.R;

/**
 * 下拉刷新、上拉（或点底部）加载更多的列表。头部 vw_header 随下拉露出，超过其高度松手即刷新；
 * 底部 vw_footer 点击、上拉或（开启自动加载时）滚到底即加载更多。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Drag is divided by this before it grows the header, so a 90 px pull opens it 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Upward drag in pixels, summed over one gesture, that is needed to start loading more.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private IXListViewListener mListener;
	/**
	 * -1 means no baseline yet. It is set on down and reset when a gesture ends.
	 */
	private float mLastY = -1;

	private View mHeaderView;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	private int mHeaderHeight;

	private View mFooterView;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mFooterAdded;

	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mAutoLoad;
	private int mPullUp;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.vw_header, this, false);
		mHeaderContent = mHeaderView.findViewById(R.id.header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.header_hint_text);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.header_hint_time);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.header_progressbar);
		mHeaderHeight = context.getResources().getDimensionPixelSize(R.dimen.header_height);
		// Starts collapsed. The header already carries AbsListView layout params because it was
		// inflated against this list.
		setVisibleHeight(0);
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.vw_footer, this, false);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.footer_hint_text);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.footer_progressbar);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setPullLoadEnable(false);
		// This view listens to its own scrolling for auto-load. A later setOnScrollListener call
		// replaces it and stops auto-load.
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, before the first adapter is set, so calling setAdapter again
		// doesn't add it twice.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		mFooterProgress.setVisibility(View.GONE);
	}

	public void setAutoLoadEnable(boolean enable) {
		mAutoLoad = enable;
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	/** 刷新结束，收起头部 */
	public void stopRefresh() {
		// Clearing the flag lets the next pull start a refresh; until this call, further pulls
		// leave the header alone.
		mPullRefreshing = false;
		setVisibleHeight(0);
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		mHeaderProgress.setVisibility(View.GONE);
	}

	/** 加载结束，底部恢复 */
	public void stopLoadMore() {
		mPullLoading = false;
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		mFooterProgress.setVisibility(View.GONE);
	}

	private int getVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
		if (lp == null) {
			lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		}
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		setVisibleHeight(mHeaderHeight);
		mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		mHeaderProgress.setVisibility(View.VISIBLE);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Footer taps, pull-up and auto-load all pass this guard, so onLoadMore fires once per
		// round until stopLoadMore.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setText(R.string.xlistview_header_hint_loading);
		mFooterProgress.setVisibility(View.VISIBLE);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers gestures whose down event went elsewhere, so the first move still has a baseline.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float delta = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || delta > 0)) {
				setVisibleHeight(getVisibleHeight() + (int) (delta / OFFSET_RADIO));
				mHeaderHint.setText(getVisibleHeight() > mHeaderHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1 && delta < 0) {
				mPullUp -= delta;
				mFooterHint.setText(mPullUp > PULL_LOAD_MORE_DELTA ? R.string.xlistview_footer_hint_ready
						: R.string.xlistview_footer_hint_normal);
			}
			break;
		// Any other action, including up and cancel, ends the gesture. Past the header height it
		// refreshes and snaps to that height; otherwise a header that isn't refreshing collapses.
		// Enough pull-up starts loading.
		default:
			mLastY = -1;
			if (!mPullRefreshing && getVisibleHeight() > mHeaderHeight) {
				startRefresh();
			} else if (!mPullRefreshing) {
				setVisibleHeight(0);
			}
			if (mPullUp > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			mPullUp = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 自动加载：滚到底部（且列表有内容）时加载下一页
		if (mAutoLoad && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount()) {
			// With a header and footer but no data, totalItemCount is 2, so nothing loads.
			// onScroll repeats often, and startLoadMore's guard stops repeat calls.
			startLoadMore();
		}
	}
}
