/*
 * Shows a paged feed of Dynamic entries, each a nickname over a large image, in a pull-to-refresh
 * list. initDate prepares the image loader, display options and adapter, then asks for page 1.
 * Each pull-up calls net_Choise for the next page. The success listener appends to Dynamics, which
 * ChoiseAdapter reads for every row, and both response listeners stop the pull indicator. The
 * shared page counter goes up before each request and back down on failure, so a failed page is
 * asked for again.
 */
package com.syretor.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.syretor.ui.myview.PETransitionImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoiseActivity extends BaseActivity{
	
	List<Dynamic> Dynamics;
	ChoiseAdapter mAdapter;
	ImageLoader mImageLoader;
	DisplayImageOptions HeadOptions,ImageOptions;
	PullToRefreshListView mPullToRefreshListView;
	/**
	 * The last page requested. It is 0 until the first request.
	 */
	int page;
	public final static String CHOISE_URL = ServerConfig.getUrl() + "/found/choise";
	RelativeLayout ActionBar;
	TextView tvTitile;
	
	@Override
	protected int getLayoutID() {
		return R.layout.activity_choise;
	}

	@Override
	protected void initView() {
		tvTitile=(TextView)findViewById(R.id.tvTitile);
		ActionBar = (RelativeLayout) findViewById(R.id.actionbar);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
	}

	@Override
	protected void initIntent(Intent intent) {
		
	}

	@Override
	protected void initDate() {
		mImageLoader=ImageHelper.getImageLoader(this);
		HeadOptions=ImageHelper.getHeadOptions();
		ImageOptions=ImageHelper.getImageOptions();
		Dynamics=new ArrayList<Dynamic>();
		mAdapter = new ChoiseAdapter();
		// Asks for page 1 as soon as the list and adapter exist. Replies land in Dynamics and
		// notify the adapter created just above.
		net_Choise();
	}

	@Override
	protected void initViewDate() {
		// Both directions are enabled, but pull-down only ends the pull. Pull-up appends the next page.
		mPullToRefreshListView.setMode(Mode.BOTH);
		mPullToRefreshListView.setOnItemClickListener(mOnItemClickListener);
		mPullToRefreshListView.setOnRefreshListener(onRefreshListener);
		mPullToRefreshListView.setAdapter(mAdapter);
		
	}
	
	AdapterView.OnItemClickListener mOnItemClickListener  =new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	};
	
	OnRefreshListener2<ListView> onRefreshListener = new OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Only stops the pull-down indicator and reloads no data.
			refreshView.onRefreshComplete();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			net_Choise();
		}
	};
	
	public void onAction(View v)
	{
		switch (v.getId()) {
		case R.id.ibtnBack:
			finish();
			break;
		}
	}
	
	public void net_Choise() {
		Map<String, String> map = new HashMap<String, String>();
		// Pre-increment: the first call sends "1", then "2", and so on.
		map.put("page", (++page) + "");
		mVolleyManage.VolleyPost(mRequestQueue, CHOISE_URL,ChoiseListener,errorListener, map,Request.Type.Choise);
	}
	
	Listener<Result> ChoiseListener = new Listener<Result>() {
		@Override
		public void onResponse(Result response) {
			List<Dynamic> dynamics = toDynamicList(response);
			// A null or empty page marks the end: the label changes and the list stays unchanged.
			if (dynamics != null && dynamics.size() != 0) {
				Dynamics.addAll(dynamics);
				mAdapter.notifyDataSetChanged();
			}
			else {
				mPullToRefreshListView.setLastUpdatedLabel("没有更多数据了");
			}
			// Stops the indicator whether or not data came back.
			mPullToRefreshListView.onRefreshComplete();
		}
	};
	
	ErrorListener errorListener = new ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Undoes the increment so the same page number is sent on the next pull. For example,
			// page 2 fails, page drops back to 1, and the next request sends 2.
			page--;
			ErrorToast.ShowErrorToast(ChoiseActivity.this, 1);
			mPullToRefreshListView.onRefreshComplete();
		}
	};

	class ChoiseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Dynamics is created in initDate, so the adapter must not be asked for its count
			// before then.
			return Dynamics.size();
		}

		@Override
		public Object getItem(int position) {
			return Dynamics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint("CutPasteId")
		public View getView(int position, View convertView, ViewGroup parent) {
			Dynamic dynamic = Dynamics.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(ChoiseActivity.this).inflate(
						R.layout.item_activity_choise_list, null);
				// Rows are as wide as the screen and four fifths as tall, dividing before
				// multiplying: 720 px gives 720/5*4 = 576 px.
				convertView.setLayoutParams(new AbsListView.LayoutParams(ScreenUtil.getScreenWidth(ChoiseActivity.this),ScreenUtil.getScreenWidth(ChoiseActivity.this)/5*4));
			}
			PETransitionImageView ivImage = (PETransitionImageView) convertView.findViewById(R.id.ivTrendImage);
			// Anchors any scaling or rotation of the image 1000 px down the view.
			ivImage.setPivotY(1000.0f);
			
			TextView tvNickName =(TextView) convertView.findViewById(R.id.tvUserName);
			
			tvNickName.setText(dynamic.nickname);
			
			// The image is requested only when isLoading returns true for this URL. The nickname
			// above is rebound every time because rows are recycled.
			if(ivImage.isLoading(dynamic.cdnpath)){
				mImageLoader.displayImage(dynamic.cdnpath, ivImage,ImageOptions);
			}
			return convertView;
		}

	}
	
}
