/*
 * Shows a paged list of entries for the followed users of the MyBean user, with pull-to-refresh
 * and load-more on an XListView. onActivityCreated builds a progress dialog, sets up the list and
 * adapter, then requests the first page through FocususerShowManager. Refresh and load-more each
 * post a runnable, two seconds later, that changes the shared page counter and makes a new
 * request. The success callback replaces the rows for page 1 and appends them for later pages; the
 * failure callback steps page back.
 */
package com.syretor.ui.cute;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syretor.entity.CuteShowEntity;
import com.syretor.entity.MyBean;
import com.syretor.http.manager.FocususerShowManager;
import com.syretor.tool.ToastMsg;
import com.syretor.ui.BaseFragment;
import com.syretor.ui.R;
import com.syretor.ui.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AttentionFragment extends BaseFragment implements XListView.IXListViewListener {

	protected XListView mListView;
	/**
	 * The page number sent with each request: refresh resets it to 1, load-more adds 1, and a
	 * failed request subtracts 1.
	 */
	private int page = 1;
	private Context context;
	private AttentionListAdapter listAdapter;
	private ProgressDialog myDialog;
	private MyBean bean;
	private Handler mHandler; 
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sift, container, false);
		mListView = (XListView) view.findViewById(R.id.list_view);
		bean=MyBean.getInstance();
		mHandler=new Handler();
	
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		myDialog = new ProgressDialog(context);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle("提示");
		myDialog.setMessage("正在刷新,请稍候....");
		myDialog.setIcon(R.drawable.tips);
		// Shown when each request starts and dismissed in both callbacks; since it cannot be
		// cancelled, it stays up until a callback runs.
		myDialog.setCancelable(false); 
		
		initData();
		onLoad();
		FocususerShow();
	}

	private void initData() {
		// 设置下拉刷新和上拉加载是否可用
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setAutoLoadEnable(false);

		mListView.setXListViewListener(this);
		// 获取当前时间并显示为刷新时间
		mListView.setRefreshTime(getTime());

		// 设置数据
		listAdapter = new AttentionListAdapter(context);
		mListView.setAdapter(listAdapter);
	}

	@Override
	public void onDestroy() {
		// Drops any pending refresh or load-more runnable, so none runs after the fragment is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// The request starts two seconds after the pull, on the main thread through mHandler.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 从第一页重新请求服务端数据
				page=1;
				
				FocususerShow();
				listAdapter.notifyDataSetChanged();
				 
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 请求下一页服务端数据
				page++;
				
				FocususerShow();
				listAdapter.notifyDataSetChanged();
				if (mListView.getAdapter() == null) mListView.setAdapter(listAdapter);
				onLoad();

			}
		}, 2000);

	}

	/** 获取当前系统时间格式化后返回 */
	private String getTime() {
		// Month-day hour:minute, shown as the list's last refresh time.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return format.format(new Date());
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getTime());
	}

	private void FocususerShow() {
		myDialog.show();
		// Asks for 20 rows of the current page for the user id held in the MyBean instance.
		new FocususerShowManager(context).toFocususerShow(page,20,bean.getId(),
				new FocususerShowManager.CallBack() {

					@Override
					public void onSuccess(List<CuteShowEntity> list) {
						myDialog.dismiss();
						// A null list only shows a toast and keeps the current rows. An empty list
						// still goes to the adapter.
						if (list == null) {
							ToastMsg.alert(context, "暂无数据");
						} else {
							if (list != null) {
								// page decides whether the rows replace the list (page 1 or lower)
								// or are appended after it.
								if (page > 1) listAdapter.addData(list); else listAdapter.setData(list, context);
							}
						}
					}

					@Override
					public void onFail() {
						myDialog.dismiss();
						// Example: a failed refresh leaves page at 0, so the next load-more asks
						// for page 1 and replaces the rows through setData.
						page--;
						ToastMsg.alert(context, "请求失败");
					}
				});
	}

}
