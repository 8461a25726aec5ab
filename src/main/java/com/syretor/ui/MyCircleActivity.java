/*
 * Shows the user's circles in a grid with pull-to-refresh in both directions, loading them page by
 * page from MYCIRCLE_URL. The page counter is shared state: net_MyCircle pre-increments it,
 * pull-down resets it to 0, and both response listeners step it back on failure. Tapping a
 * circle's image opens ChatGroupActivity with that Circle.
 */
package com.syretor.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syretor.ui.myview.TransitionImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCircleActivity extends BaseActivity {
	PullToRefreshGridView mPullToRefreshGridView;
	public static final String MYCIRCLE_URL = ServerConfig.getUrl() + "/circle/getmygroup";// 我的圈子
	/**
	 * Backing list for the adapter. It is changed in place, so the adapter always reads the same
	 * list object.
	 */
	List<Circle> Circles;// 显示用
	CircleAdapter mAdater;

	ImageLoader mImageLoader;
	DisplayImageOptions mImageOptions;
	/**
	 * Last page requested. It starts at 0, so the first request asks for page 1.
	 */
	int page;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_mycircle;
	}

	@Override
	protected void initView() {
		mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.mPullToRefreshGridView);
	}

	@Override
	protected void initIntent(Intent intent) {
	}

	@Override
	protected void initDate() {
		Circles = new ArrayList<Circle>();
		mAdater = new CircleAdapter();

		mImageLoader = ImageHelper.getImageLoader(this);
		mImageOptions = ImageHelper.getImageOptions();

		// The first page is requested from initDate, before any pull gesture.
		net_MyCircle();
	}

	@Override
	protected void initViewDate() {
		// BOTH turns on pull-down (reload from page 1) and pull-up (next page).
		mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshGridView.setOnRefreshListener(onRefreshListener2);
		mPullToRefreshGridView.setAdapter(mAdater);
	}

	public void onAction(View view) {
		switch (view.getId()) {
		case R.id.goBack:
			finish();
			break;
		}
	}

	/**************************************** 数据处理 *******************************************/
	class CircleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return Circles.size();
		}

		@Override
		public Object getItem(int position) {
			return Circles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return initImGroup(position, convertView);
		}

		public View initImGroup(int position, View convertView) {
			Circle circle = Circles.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(MyCircleActivity.this).inflate(R.layout.item_fragment_imgroup, null);
				// Each cell is a square half the screen width, set only when a new view is
				// inflated.
				convertView.setLayoutParams(new AbsListView.LayoutParams(ScreenUtil.getScreenWidth(MyCircleActivity.this) / 2,
						ScreenUtil.getScreenWidth(MyCircleActivity.this) / 2));
				convertView.setTag(1);
			}
			TextView tvImGroudName = (TextView) convertView.findViewById(R.id.tvImGroudName);
			TextView tvImGroudNum = (TextView) convertView.findViewById(R.id.tvImGroudNum);
			TransitionImageView ivImGroudImage = (TransitionImageView) convertView
					.findViewById(R.id.ivImGroudImage);
			ImageButton ibtnJoin = (ImageButton) convertView.findViewById(R.id.ibtnJoin);

			tvImGroudName.setText(circle.name);
			// The 200 is a fixed figure in the text, so 37 members shows "37/200".
			tvImGroudNum.setText(circle.membernum + "/200");
			// The image is requested only when isLoading returns true for this circle's face URL.
			if (ivImGroudImage.isLoading(circle.circleface)) {
				mImageLoader.displayImage(circle.circleface, ivImGroudImage, mImageOptions);
			}

			ibtnJoin.setVisibility(View.GONE);
			// The Circle stored on the image is what onClickListener reads to build the chat
			// intent.
			ivImGroudImage.setTag(circle);
			convertView.setTag(circle);
			ivImGroudImage.setOnClickListener(onClickListener);

			return convertView;
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.ivImGroudImage:
				Intent intent = new Intent(MyCircleActivity.this, ChatGroupActivity.class);
				intent.putExtra(ChatGroupActivity.INTENT_IMGROUP, (Circle) view.getTag());
				startActivity(intent);
				break;
			}

		}
	};

	PullToRefreshBase.OnRefreshListener2<GridView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<GridView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			// Resetting to 0 makes net_MyCircle send page 1, and MyCircleListener then clears the
			// list before adding.
			page = 0;
			net_MyCircle();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			// Sends the next page after the last one requested; results are appended.
			net_MyCircle();
		}
	};

	/**************************************** 网络请求 *******************************************/
	public void net_MyCircle() {
		User user = ((MengApplication) getApplication()).LoginUser;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", user.id + "");
		// Pre-increment: after a reset to 0 this sends "1"; after page 2 it sends "3".
		params.put("page", ++page + "");
		mVolleyManage.VolleyPost(mRequestQueue, MYCIRCLE_URL, MyCircleListener, errorListener, params,
				Request.Type.CircleList);
	}

	/**
	 * Success appends the page to Circles (page 1 replaces them). On failure the counter steps back so the next pull-up
	 * asks for the same page again. Both paths end the refresh animation.
	 */
	com.android.volley.Response.Listener<Result> MyCircleListener = result -> {
		if (result.status == 1) {
			// page is read when the reply arrives, so only a reply received while it is 1 clears
			// the list.
			if (page == 1) Circles.clear();
			Circles.addAll((List<Circle>) result.dataObj);
		} else {
			page--;
		}
		mAdater.notifyDataSetChanged();
		mPullToRefreshGridView.onRefreshComplete();
	};
	/**
	 * Steps back like a failed status, so if page 3 fails the counter returns to 2 and the next
	 * pull-up asks for 3 again. The adapter is not notified here.
	 */
	com.android.volley.Response.ErrorListener errorListener = error -> {
		page--;
		mPullToRefreshGridView.onRefreshComplete();
	};
}
