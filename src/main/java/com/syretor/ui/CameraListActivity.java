/*
 * Shows a paged list of camera users for the current location and loads more pages when the user
 * pulls up at the end. initDate sets up the image loader, its two display options, the location
 * helper and the adapter, then asks for page 1. Each pull-up calls net_Cameralist again for the
 * next page. The success listener appends results to CameraList, which CameraAdapter reads for
 * every row, and both listeners stop the pull indicator. The page counter is shared: it goes up
 * before each request and back down on failure.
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

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.syretor.ui.myview.PETransitionImageView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraListActivity extends BaseActivity{
	
	PullToRefreshListView mPullToRefreshListView;
	List<CameraMan> CameraList;
	CameraAdapter mAdapter;
	ImageLoader mImageLoader;
	DisplayImageOptions HeadOptions,ImageOptions;
	
	/**
	 * The last page number requested. It starts at 0, so the first request asks for page 1.
	 */
	int page;
	LocationUtil mLocationUtil;
	
	public final static String CAMERALIST_URL = ServerConfig.getUrl() + "/found/foundcamera";
	
	@Override
	protected int getLayoutID() {
		return R.layout.activity_cameralist;
	}

	@Override
	protected void initView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		
	}

	@Override
	protected void initIntent(Intent intent) {
		
	}

	@Override
	protected void initDate() {
		mImageLoader =ImageHelper.getImageLoader(this);
		HeadOptions =ImageHelper.getHeadOptions();
		ImageOptions =ImageHelper.getImageOptions();
		mLocationUtil = LocationUtil.getLocationUtil();
		CameraList=new ArrayList<CameraMan>();
		mAdapter = new CameraAdapter();
		net_Cameralist();
	}

	@Override
	protected void initViewDate() {
		mPullToRefreshListView.setAdapter(mAdapter);
		
		mPullToRefreshListView.setOnItemClickListener(itemClickListener);
		// 上拉加载下一页
		mPullToRefreshListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
		// Each pull-up fetches the next page. The PULL_FROM_END mode set above allows pulling only
		// from the end.
		mPullToRefreshListView.setOnRefreshListener(refreshView -> net_Cameralist());
		
	}

	AdapterView.OnItemClickListener itemClickListener =new 	AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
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
	
	public void  net_Cameralist()
	{
		Map<String, String> map = new HashMap<String, String>();
		// Pre-increment: the first call sends "1", the next "2", and so on.
		map.put("page", (++page)+"");
		// Province and city are joined with no separator. If either is null, an empty string is
		// sent.
		map.put("city", (mLocationUtil.Province != null && mLocationUtil.city != null )?mLocationUtil.Province + mLocationUtil.city :  "");
		mVolleyManage.VolleyPost(mRequestQueue, CAMERALIST_URL,CameralistListener,CameralistErrorListener, map,Request.Type.CameraList);
	}
	
	Listener<Result> CameralistListener = new Listener<Result>() {
		@Override
		public void onResponse(Result response) {
			
			List<CameraMan> cameras  =toCameraList(response);
			// An empty or null page is taken as the end of the data: the label changes and nothing
			// is appended.
			if(cameras!=null&&cameras.size()!=0)
			{
				CameraList.addAll(cameras);
				mAdapter.notifyDataSetChanged();
			}
		else {
			mPullToRefreshListView.setLastUpdatedLabel("没有更多数据了");
		}
			// Runs in both branches, so the pull indicator stops after every reply.
			mPullToRefreshListView.onRefreshComplete();
			
		}
	};
	
	ErrorListener CameralistErrorListener = new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Undoes the increment from net_Cameralist so the failed page is asked for
					// again. For example, page 3 fails, page drops back to 2, and the next pull
					// sends 3.
					page--;
					ErrorToast.ShowErrorToast(CameraListActivity.this, 1);
					mPullToRefreshListView.onRefreshComplete();
				}
		};
		
		class CameraAdapter extends BaseAdapter
		{

			@Override
			public int getCount() {
				return CameraList==null?0:CameraList.size();
			}

			@Override
			public Object getItem(int position) {
				return CameraList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView,ViewGroup parent) {
				
				// Every row rebinds all its fields because convertView may still hold an earlier
				// camera's data.
				CameraMan camera = CameraList.get(position);
				
				if(convertView==null){
					convertView=LayoutInflater.from(CameraListActivity.this).inflate(R.layout.item_activity_cameralist_list, null);
				}
				
				PETransitionImageView ivCameraFaceCover=(PETransitionImageView)convertView.findViewById(R.id.ivfront_cover);
				ImageView ivHead=(ImageView)convertView.findViewById(R.id.ivHead);
				TextView tvName=(TextView)convertView.findViewById(R.id.tvUserName);
				TextView tvWorks=(TextView)convertView.findViewById(R.id.tvWorks);
				TextView tvOrders=(TextView)convertView.findViewById(R.id.tvOrder);
				
				tvName.setText(camera.nickname);
				tvWorks.setText(camera.countshow+" 个作品");
				tvOrders.setText(camera.countorder+" 个订单");
				// The cover is requested only when isLoading returns true for this URL. The avatar
				// below is always requested.
				if(ivCameraFaceCover.isLoading(camera.facecdnimg))
				mImageLoader.displayImage(camera.facecdnimg , ivCameraFaceCover,ImageOptions);
				mImageLoader.displayImage(camera.cdnuserimg , ivHead,HeadOptions);
				
				return convertView;
			}
			
			
			
		}
	
}
