/*
 * Lists the likes received by the logged-in user, fetched from the server. initDate creates the
 * backing list and the adapter, then sends the request. favlistListener appends the returned
 * Praise items to zanInfos and notifies ZanAdapter. ZanAdapter draws each row from that list with
 * an avatar, a picture, a nickname and a time. initViewDate attaches the adapter and the item
 * click listener to the pull-to-refresh list.
 */
package com.syretor.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*用户喜欢列表*/
public class FavlistActivity extends BaseActivity {

	public static final String USER_FAVLIST_URL=ServerConfig.getUrl()+"/message/userfavlist";
	TextView tvTitle;
	
	PullToRefreshListView mPullToRefreshListView;

	ImageLoader mImageLoader;
	DisplayImageOptions HeadOptions;
	DisplayImageOptions imageOptions;
	
	ZanAdapter mAdapter;
	/**
	 * The one list shared by the adapter and the response listener, and only favlistListener adds
	 * to it.
	 */
	List<Praise> zanInfos;
	
	@Override
	protected int getLayoutID() {
		return R.layout.activity_messagedetails;
	}

	@Override
	protected void initView() {
		tvTitle=(TextView) findViewById(R.id.tvTitle);
		mPullToRefreshListView=(PullToRefreshListView) findViewById(R.id.listview);
	}

	@Override
	protected void initIntent(Intent intent) {
		
	}

	@Override
	protected void initDate() {
		mImageLoader=ImageHelper.getImageLoader(this);
		HeadOptions=ImageHelper.getHeadOptions();
		imageOptions=ImageHelper.getImageOptions();
		zanInfos=new ArrayList<Praise>();
		mAdapter=new ZanAdapter();
		// Reads LoginUser.id directly, so a logged-in user must exist when this runs.
		net_UserFavlist();
	}

	@Override
	protected void initViewDate() {
		tvTitle.setText("喜欢");
		mPullToRefreshListView.setAdapter(mAdapter);
		mPullToRefreshListView.setOnItemClickListener(itemClickListener);
	}
	
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**listview点击事件*/
	AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}
	};
	
	com.android.volley.Response.Listener<Result>favlistListener=new com.android.volley.Response.Listener<Result>() {
		@Override
		public void onResponse(Result result) {
			// Stops any pull-to-refresh indicator before the new data is shown.
			mPullToRefreshListView.onRefreshComplete();
			// New entries are appended, not replaced, so each call adds to the list. The cast
			// relies on the request being parsed as Request.Type.ZanList.
			zanInfos.addAll((List<Praise>) result.dataObj);
			mAdapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * On failure the list is left unchanged, with only an error toast shown.
	 */
	com.android.volley.Response.ErrorListener errorListener=new com.android.volley.Response.ErrorListener() {

		@Override
		public void onErrorResponse(com.android.volley.VolleyError error) {
			ErrorToast.ShowErrorToast(FavlistActivity.this, 1);
		}
	};
	
	public void  net_UserFavlist(){
		User user=((MengApplication)getApplication()).LoginUser;
		Map<String, String> params=new HashMap<String, String>();
		params.put("uid",""+user.id);
		// Only the logged-in user's id is sent. The parse type decides what result.dataObj holds in
		// favlistListener.
		mVolleyManage.VolleyPost(mRequestQueue, USER_FAVLIST_URL, favlistListener, errorListener, params, Request.Type.ZanList);
	}
	
	/**
	 * Reads zanInfos directly, so its rows match the list after each notifyDataSetChanged call.
	 */
	class ZanAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return zanInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return zanInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused. Their child views are looked up again on every call and
			// all fields are rebound, so no stale data from another position stays visible.
			if (convertView==null) {
				convertView=LayoutInflater.from(FavlistActivity.this).inflate(R.layout.item_activity_favlist, null);
			}
			ImageView ivUserHead=(ImageView) convertView.findViewById(R.id.ivUserHead);
			TextView tvUserName=(TextView) convertView.findViewById(R.id.tvUserName);
			TextView tvTime=(TextView) convertView.findViewById(R.id.tvTime);
			TextView tvText=(TextView) convertView.findViewById(R.id.tvText);
			ImageView ivPic=(ImageView) convertView.findViewById(R.id.ivPic);
			Praise info=zanInfos.get(position);
			mImageLoader.displayImage(info.cdnuserimg, ivUserHead,HeadOptions);
			mImageLoader.displayImage(info.cdnpath, ivPic,imageOptions);
			tvUserName.setText(info.nickname);
			// The praise time is shown with a leading slash, so a value t appears as "/t".
			tvTime.setText("/"+info.praisetime);
			// Fixed text for every row, whatever the Praise holds.
			tvText.setText("他赞了你");
			// The tag holds the row's Praise, so code that has only the row view can get at its
			// data.
			convertView.setTag(info);
			return convertView;
		}
	}
}
