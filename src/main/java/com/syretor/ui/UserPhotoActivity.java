/*
 * Lists the logged-in user's own photos in a pull-to-refresh list, one full-width image per row.
 * net_pic sends the pre-incremented page counter with the user id; PicListener appends each
 * returned piclist to Dynamics, which backs PhotoAdapter. Pull-down resets the counter and empties
 * the list before reloading page 1, pull-up asks for the next page, and a failed request steps the
 * counter back so that page is asked for again.
 */
package com.syretor.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.syretor.ui.myview.ParallaxEverywhere.PEWImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserPhotoActivity extends BaseActivity {

	public static final String PIC_URL = ServerConfig.getUrl() + "/person/getmypic";

	PullToRefreshListView lvImage;

	/**
	 * Backing rows for the adapter; created in initDate and cleared only by pull-down, since
	 * responses just append.
	 */
	List<Dynamic> Dynamics;
	
	DisplayImageOptions ImageOptions;
	
	ImageLoader mImageLoader;
	
	PhotoAdapter mAdapter;

	/**
	 * Last page requested, 0 before the first call.
	 */
	int page;
	
	@Override
	protected int getLayoutID() {
		return R.layout.activity_userphoto;
	}

	@Override
	protected void initView() {
		lvImage = (PullToRefreshListView) findViewById(R.id.lvImage);
	}

	@Override
	protected void initIntent(Intent intent) {

	}

	@Override
	protected void initDate() {
		mImageLoader = ImageHelper.getImageLoader(this);
		Dynamics = new ArrayList<Dynamic>();
		mAdapter = new PhotoAdapter();
		// First request; page becomes 1.
		net_pic();
	}

	@Override
	protected void initViewDate() {
		// 刷新模式
		lvImage.setMode(PullToRefreshBase.Mode.BOTH);
		lvImage.setOnRefreshListener(onRefreshListener);
		lvImage.setAdapter(mAdapter);
	}

	/**
	 * 下拉刷新相关 请一定要设置 根据返回结果来处理记录总数以及页码
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			lvImage.getLoadingLayoutProxy().setPullLabel(getResources().getString(R.string.pulldown));

			lvImage.getLoadingLayoutProxy().setLastUpdatedLabel(getResources().getString(R.string.lastdate) + DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL));
			// Reset to 0 so net_pic asks for page 1; clearing before the request makes old rows
			// vanish at once.
			page = 0;
			if (Dynamics != null) {
				Dynamics.clear();
				mAdapter.notifyDataSetChanged();
			}
			net_pic();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			lvImage.getLoadingLayoutProxy().setPullLabel(getResources().getString(R.string.pullup));

			lvImage.getLoadingLayoutProxy().setLastUpdatedLabel(getResources().getString(R.string.lastdate) + DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL));

			net_pic();
		}
	};
	
	/**
	 * 图片列表返回
	 */
	com.android.volley.Response.Listener<Result> PicListener = new com.android.volley.Response.Listener<Result>() {

		@Override
		public void onResponse(Result response) {
			// Status 1 with a null dataObj or piclist changes nothing, but the refresh still
			// completes below.
			if (response.status == 1) {
				if (response.dataObj != null) {
					List<Dynamic> list = ((DynamicList) response.dataObj).piclist;
					if (list != null) {
						Dynamics.addAll(list);
						mAdapter.notifyDataSetChanged();
					}
				}
			} else {
				Toast.makeText(UserPhotoActivity.this, response.msg, 1000).show();
			}
			lvImage.onRefreshComplete();
		}
	};

	com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Undoes the increment made by net_pic, so the next pull requests the same page.
			page--;
			ErrorToast.ShowErrorToast(UserPhotoActivity.this, 1);
			lvImage.onRefreshComplete();
		}
	};
	
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			// 返回
			finish();
			break;
		}
	}
	
	/**
	 * 查询图片
	 * */
	public void net_pic() {
		User mUser;
		// LoginUser.id is read directly, so this screen needs a logged-in user; a null LoginUser
		// throws here.
		mUser = ((MengApplication) getApplication()).LoginUser;
		Map<String, String> params = new HashMap<String, String>();
		// After page 2 has loaded, a pull-up sends page 3.
		params.put("page", ++page + "");
		params.put("uid", mUser.id + "");
		mVolleyManage.VolleyPost(mRequestQueue, PIC_URL, PicListener, errorListener, params, Request.Type.Dynamics);
	}
	
	class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero rows while Dynamics is null.
			return Dynamics == null ? 0 : Dynamics.size();
		}

		@Override
		public Object getItem(int position) {
			return Dynamics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("CutPasteId")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Dynamic mDynamic = Dynamics.get(position);

			if (convertView == null) {
				convertView = LayoutInflater.from(UserPhotoActivity.this).inflate(R.layout.item_activity_userphoto_list, null);
				// A new row is sized screen width by four fifths of it, dividing first: 1080 px
				// wide gives 1080/5*4 = 864 px high; recycled rows keep that size.
				convertView.setLayoutParams(new AbsListView.LayoutParams(ScreenUtil.getScreenWidth(UserPhotoActivity.this), ScreenUtil.getScreenWidth(UserPhotoActivity.this) / 5 * 4));
			}

			// The lookup runs on every bind, for new and reused rows alike.
			PEWImageView ivTrendImage = (PEWImageView) convertView.findViewById(R.id.ivTrendImage);
			ivTrendImage.setPivotY(1000f);
			mImageLoader.displayImage(mDynamic.cdnpath, ivTrendImage, ImageOptions);

			return convertView;
		}
	}

}
