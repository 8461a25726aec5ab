/*
 * Lists the logged-in user's booking orders from ORDERLIST_URL. The list is fetched again each
 * time the screen starts, including when the user returns from an order's detail. Each row shows
 * the order's number, price, time, place, photographer and status, and tapping a row opens
 * OrderInfoActivity with that Order.
 */
package com.syretor.ui;

import android.annotation.SuppressLint;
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

/**
 * 预约订单
 * 
 */
public class MyOrderActivity extends BaseActivity {

	public static final String ORDERLIST_URL = ServerConfig.getUrl() + "/order/orderlist";// 预约订单
	DisplayImageOptions HeadOptions;

	/**
	 * Cached in initDate; its avatar URL fills the head image of every row.
	 */
	User LoginUser;

	PullToRefreshListView mPullToRefreshListView;// 下拉刷新
	OrderAdapter mAdapter;

	/**
	 * Replaced by a new list on each successful reply. The adapter reads this field on every call,
	 * so it picks up the new list after notifyDataSetChanged.
	 */
	List<Order> OrderList;// 预约数据(历史的)

	ImageLoader mImageLoader;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_mytemporder;
	}

	@Override
	protected void initView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lvTemporder);
	}

	@Override
	protected void initIntent(Intent intent) {
	}

	@Override
	protected void initDate() {
		mImageLoader = ImageHelper.getImageLoader(this);
		HeadOptions = ImageHelper.getHeadOptions();

		LoginUser = ((MengApplication) this.getApplication()).LoginUser;

		OrderList = new ArrayList<Order>();
		mAdapter = new OrderAdapter();
	}

	@Override
	protected void initViewDate() {
		mPullToRefreshListView.setAdapter(mAdapter);
		mPullToRefreshListView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Every click routed here closes the screen, whatever view sent it.
	 */
	public void onAction(View view) {
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The request runs on every onStart, not only on first creation, so the list is refreshed
		// when the user comes back to this screen.
		net_Temporder();
	}

	/**************************************** 数据处理 *******************************************/
	class OrderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return OrderList.size();
		}

		@Override
		public Object getItem(int position) {
			return OrderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint("CutPasteId")
		public View getView(int position, View convertView, ViewGroup parent) {
			Order model = OrderList.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(MyOrderActivity.this).inflate(R.layout.item_activity_temporder,
						null);
			}
			ImageView ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
			TextView tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
			TextView tvPrice = (TextView) convertView.findViewById(R.id.tvPic);
			TextView tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			TextView tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);

			TextView tvID = (TextView) convertView.findViewById(R.id.tvTemorderID);
			TextView tvTime_Order = (TextView) convertView.findViewById(R.id.tvTemorderTime);
			TextView tvAddr = (TextView) convertView.findViewById(R.id.tvTemorderAddr);
			TextView tvCamerName = (TextView) convertView.findViewById(R.id.tvCamerName);
			TextView tvCamerPhone = (TextView) convertView.findViewById(R.id.tvCamerPhone);

			// Every row shows the current user's own avatar, not one taken from the order.
			mImageLoader.displayImage(LoginUser.cdnuserimg, ivHead, HeadOptions);
			tvUserName.setText(model.username);
			tvPrice.setText(model.orderprice + "");
			tvID.setText("订单号：" + model.ordernumber);
			tvTime.setText(model.orderdate);
			tvTime_Order.setText("预约时间：" + model.substime);
			tvAddr.setText("预约地点：" + model.subadd);
			tvCamerName.setText("摄影师姓名：" + model.cameraname);
			tvCamerPhone.setText("摄影师电话：" + model.cameratel);

			// The status label is looked up in Order.ORDER_STATUS by the order's status value.
			tvStatus.setText(Order.ORDER_STATUS.get(model.orderstatus));
			return convertView;
		}
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		// A row opens its order's detail; the list's header takes position 0.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			startActivity(new Intent(MyOrderActivity.this, OrderInfoActivity.class).putExtra(OrderInfoActivity.INTENT_ORDER, OrderList.get(position - 1)));
		}
	};

	/**************************************** 网络请求 *******************************************/
	public void net_Temporder() {
		User user = ((MengApplication) getApplication()).LoginUser;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", user.id + "");
		mVolleyManage.VolleyPost(mRequestQueue, ORDERLIST_URL, orderListListener, errorListener, params,
				Request.Type.myorder);
	}

	com.android.volley.Response.Listener<Result> orderListListener = result -> {
		if (result.status == 1) {
			// Swaps in the fetched list instead of appending, so each refresh shows exactly the
			// server's list.
			OrderList = ((List<Order>) result.dataObj);
			mAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * Errors are ignored; the previous list stays on screen.
	 */
	com.android.volley.Response.ErrorListener errorListener = error -> {
	};
}
