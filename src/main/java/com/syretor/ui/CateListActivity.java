/*
 * Shows the goods of one category, taken from the launch intent, in a pull-to-refresh grid and
 * opens a tapped item through the Alibaba trade SDK. initIntent stores the ProCate, and
 * initViewDate attaches the adapter and refresh listener, then asks for page 1. Each pull-up asks
 * for the next page through net_CateList. Replies are appended to Goodslist, which GoodsAdapter
 * renders and the click listener indexes by position. The page counter goes up before each request
 * and back down on failure. With no category, no request is made and a toast is shown instead.
 */
package com.syretor.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.syretor.ui.myview.TransitionImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CateListActivity extends BaseActivity {

	PullToRefreshGridView gvCatelist;
	List<Goods> Goodslist;
	GoodsAdapter mAdapter;
	/**
	 * The last page requested. It is 0 before the first load.
	 */
	int page;
	ImageLoader mImageLoader;
	DisplayImageOptions ImageOptions;

	public final static String CATELIST_URL = ServerConfig.getUrl() + "/Taobao/cateList";
	public final static String INTENT_PROCATE = "INTENT_PROCATE";
	/**
	 * The category from the intent. It is null when the extra is absent, which stops all loading.
	 */
	ProCate proCate;
	TextView tvTitle;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_catelist;
	}

	@Override
	protected void initView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		gvCatelist = (PullToRefreshGridView) findViewById(R.id.gvCatelist);
	}

	@Override
	protected void initIntent(Intent intent) {
		if (intent != null) {
			// getSerializableExtra returns null if the extra is missing, and net_CateList checks
			// for that.
			proCate = (ProCate) intent.getSerializableExtra(INTENT_PROCATE);
		}
	}

	@Override
	protected void initDate() {
		Goodslist = new ArrayList<Goods>();
		mImageLoader = ImageHelper.getImageLoader(this);
		ImageOptions = ImageHelper.getImageOptions();
		mAdapter = new GoodsAdapter();
	}

	@Override
	protected void initViewDate() {
		gvCatelist.setAdapter(mAdapter);
		gvCatelist.setOnRefreshListener(onRefreshListener2);
		// The first page is asked for after the adapter and refresh listener are attached.
		net_CateList();
		// tvTitle keeps its layout text when no category was passed.
		if (proCate != null)
			tvTitle.setText(proCate.cname);
		// Both pull directions are enabled, but the pull-down handler only ends the pull, so only
		// pull-up loads more.
		gvCatelist.setMode(Mode.BOTH);
		// The gaps between cells use the same margin_small value that CreateLayoutParams subtracts
		// when sizing each cell.
		gvCatelist.getRefreshableView().setHorizontalSpacing((int) getResources().getDimension(R.dimen.margin_small));
		gvCatelist.getRefreshableView().setVerticalSpacing((int) getResources().getDimension(R.dimen.margin_small));
		gvCatelist.setOnItemClickListener(clickListener);
	}

	public void onAction(View v) {
		// Any action click closes the screen, whatever the view.
		finish();
	}

	OnRefreshListener2<GridView> onRefreshListener2 = new OnRefreshListener2<GridView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			// Pull-down only stops its own indicator and reloads nothing.
			refreshView.onRefreshComplete();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			net_CateList();
		}
	};

	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes straight into Goodslist, the same list the adapter renders.
			Goods goods = Goodslist.get(position);
			ShowTaoBao(goods);
		}
	};

	TradeProcessCallback tradeProcessCallback = new TradeProcessCallback() { // 交易过程回调
		public void onPaySuccess(TradeResult tradeResult) {}
		public void onFailure(int code, String msg) {}
	};

	public void ShowTaoBao(Goods goods) {
		ItemService itemService =  AlibabaSDK.getService(ItemService.class);
		TaokeParams taokeParams = new TaokeParams();
		taokeParams.pid = "YOUR_TAOKE_PID";   //这里填入自己的taokeAppkey
		// Opens the item detail by its open_iid and shop_type, passing the callback and the taoke
		// params built above.
		itemService.showTaokeItemDetailByOpenItemId(CateListActivity.this, tradeProcessCallback, null, goods.open_iid, goods.shop_type, null, taokeParams);
	}

	public void net_CateList() {
		Map<String, String> map = new HashMap<String, String>();
		// Without a category, neither the page counter nor the network is touched.
		if (proCate == null) {
			Toast.makeText(this, R.string.activity_CateListActivity_type_null, 1000).show();
		} else {
			map.put("cateid", proCate.id + "");
			// Pre-increment: the first call sends page "1".
			map.put("page", (++page) + "");

			mVolleyManage.VolleyPost(mRequestQueue, CATELIST_URL,
					CateListListener, errorListener, map, Request.Type.GoodsList);

		}
	}

	Listener<Result> CateListListener = new Listener<Result>() {
		@Override
		public void onResponse(Result response) {
			List<Goods> goods = toGoodsList(response);
			// A null or empty page means there is no more data: the label changes and the list
			// stays as it is.
			if (goods != null && goods.size() != 0) {
				Goodslist.addAll(goods);
				mAdapter.notifyDataSetChanged();
			} else {
				gvCatelist.setLastUpdatedLabel("没有更多数据了");
			}
			// Stops the pull indicator in both branches.
			gvCatelist.onRefreshComplete();
		}
	};

	ErrorListener errorListener = new ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Rolls back the increment so the failed page is asked for again on the next pull.
			page--;
			ErrorToast.ShowErrorToast(CateListActivity.this, 1);
			gvCatelist.onRefreshComplete();
		}
	};

	class GoodsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return Goodslist.size();
		}

		@Override
		public Object getItem(int position) {
			return Goodslist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Goods goods = (Goods) getItem(position);

			// Layout params are set once per inflated view, and recycled views keep that size.
			if (convertView == null) {
				convertView = LayoutInflater.from(CateListActivity.this).inflate(R.layout.item_activity_catelist, null);

				TransitionImageView ivGoods = (TransitionImageView) convertView.findViewById(R.id.ivGoods);
				// Sets the image's layout params to a square computed from the screen width.
				ivGoods.setLayoutParams(CreateLayoutParams());
			}
			// Looked up again because the variable inside the if block is out of scope here.
			TransitionImageView ivGoods = (TransitionImageView) convertView.findViewById(R.id.ivGoods);
			TextView tvGoodsName = (TextView) convertView.findViewById(R.id.tvGoodsName);
			TextView tvDiscountPrice = (TextView) convertView.findViewById(R.id.tvDiscountPrice);
			TextView tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			TextView tvDiscount = (TextView) convertView.findViewById(R.id.tvDiscount);

			// The image request is made only when isLoading returns true for this URL.
			if (ivGoods.isLoading(goods.pic_url)) 
				mImageLoader.displayImage(goods.pic_url, ivGoods, ImageOptions);
			tvGoodsName.setText(goods.title);
			tvDiscountPrice.setText("¥" + goods.price);
			// Strikes through tvPrice. setFlags replaces any other flags on that paint.
			tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			return convertView;
		}

		public RelativeLayout.LayoutParams CreateLayoutParams() {
			int screenWidth = ScreenUtil.getScreenWidth(CateListActivity.this);
			int marginSmall = (int) getResources().getDimension(R.dimen.margin_small);
			// Width and height are equal: the screen width minus three margins, halved. For
			// example, 1080 px with 16 px margins gives (1080 - 48) / 2 = 516 px.
			return new RelativeLayout.LayoutParams((screenWidth - marginSmall * 3) / 2, (screenWidth - marginSmall * 3) / 2);
		}

	}

}
