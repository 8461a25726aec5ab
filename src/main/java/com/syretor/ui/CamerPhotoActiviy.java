/*
 * Loads the photos for one picture id from the launch intent and shows each one in a full-width
 * pull-to-refresh list. initIntent reads the id, and initDate creates the empty paths list and
 * PhotoAdapter and posts a single request through net_pic, which only initDate calls. On success
 * the listener appends the returned URLs to the shared paths list and notifies PhotoAdapter, which
 * renders one image per URL. On failure an error toast is shown.
 */
package com.syretor.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.syretor.ui.myview.ParallaxEverywhere.PEWImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CamerPhotoActiviy extends BaseActivity{
	
	PullToRefreshListView lvImage;
	List<String> paths;
	PhotoAdapter mAdapter;
	ImageLoader mImageLoader;
	DisplayImageOptions ImageOptions;
	TextView tvTitle;
	public final static String INTENT_PIC = "INTENT_PIC";
	int picid;
	int page;
	
	public final static String PIC_URL = ServerConfig.getUrl() + "/show/cameradetail";
	

	@Override
	protected int getLayoutID() {
		return R.layout.activity_userphoto;
	}

	@Override
	protected void initView() {
		lvImage=(PullToRefreshListView)findViewById(R.id.lvImage);
		tvTitle=(TextView)findViewById(R.id.tvTitle);
	}

	@Override
	protected void initIntent(Intent intent) {
		if(intent!=null)
		{
			// A missing extra yields 0, and that 0 is then sent as the picid.
			picid=intent.getIntExtra(INTENT_PIC, 0);
		}
	}

	@Override
	protected void initDate() {
		// Relies on initView having already looked up tvTitle. The title bar is hidden on this
		// screen.
		tvTitle.setVisibility(View.GONE);
		mImageLoader=ImageHelper.getImageLoader(this);
		paths=new ArrayList<String>();
		mAdapter = new PhotoAdapter();
		
		net_pic();
		
	}

	@Override
	protected void initViewDate() {
		lvImage.setMode(Mode.BOTH);
		lvImage.setAdapter(mAdapter);
	}

	public void onAction(View v)
	{
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;

		default:
			break;
		}
	}

	
	public void  net_pic(){
		Map<String, String> map=new HashMap<String, String>();
		// The id is sent as its decimal string, so 42 becomes "42".
		map.put("picid", picid+"");
		mVolleyManage.VolleyPost(mRequestQueue, PIC_URL, PicListener, errorListener, map, Request.Type.StringList);
	}
	
	Listener<Result> PicListener = new Listener<Result>() {
		@Override
		public void onResponse(Result response) {
			// A null or empty result leaves the list unchanged. Results are appended to earlier
			// ones, not swapped in for them.
			List<String> urls=toPicUrl(response);
			 if(urls!=null&&urls.size()!=0)
			 {
				 paths.addAll(urls);
				 mAdapter.notifyDataSetChanged();
			 }
		}
	};
	
	ErrorListener errorListener = new ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			ErrorToast.ShowErrorToast(CamerPhotoActiviy.this, 1);
		}
	};
	
	
	class PhotoAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			// Returns 0 for adapter calls made before initDate creates the list.
			return paths == null ? 0 : paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint("CutPasteId")
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when there is none to recycle, so recycled rows keep the
				// size set below.
				convertView = LayoutInflater.from(CamerPhotoActiviy.this).inflate( R.layout.item_activity_userphoto_list, null);
				// Rows are as wide as the screen and four fifths as tall, dividing before
				// multiplying: a 1080 px screen gives 1080/5*4 = 864 px.
				convertView.setLayoutParams(new AbsListView.LayoutParams(ScreenUtil.getScreenWidth(CamerPhotoActiviy.this),ScreenUtil.getScreenWidth(CamerPhotoActiviy.this)/5*4));
			}
			PEWImageView ivImage = (PEWImageView) convertView.findViewById(R.id.ivTrendImage);
			// Puts the transform pivot 1000 px down the view, so any scaling or rotation of the
			// image is anchored there.
			ivImage.setPivotY(1000.0f);
			mImageLoader.displayImage( paths.get(position), ivImage,ImageOptions);
			return convertView;
		}
		
	}
	
	
}
