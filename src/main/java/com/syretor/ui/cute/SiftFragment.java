/*
 * Shows a paged, pull-to-refresh XListView of baby posts, fetched 20 at a time through
 * BabyShowManager for the user id held in MyBean. onCreateView finds the list and makes the
 * Handler. onActivityCreated then builds the progress dialog and the adapter and requests page 1.
 * Refresh and load-more each post a two-second delayed task that sets or advances the shared page
 * counter and calls babyShow. Its callback replaces the rows for page 1 and appends them for later
 * pages; a failure steps page back by one.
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
import com.syretor.http.manager.BabyShowManager;
import com.syretor.tool.ToastMsg;
import com.syretor.ui.BaseFragment;
import com.syretor.ui.R;
import com.syretor.ui.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SiftFragment extends BaseFragment implements XListView.IXListViewListener {

	protected XListView mListView;
	private int mIndex = 0;
	private int mRefreshIndex = 0;
	private Handler mHandler;
	private CuteListAdapter listAdapter;
	private Context context;
	/**
	 * The page number is 1-based and shared by refresh, load-more and the callback. For example,
	 * load-more moves it from 1 to 2, and a failed request brings it back to 1.
	 */
	private int page = 1;
	private ProgressDialog myDialog;
	private MyBean bean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sift, container, false);

		mListView = (XListView) view.findViewById(R.id.list_view);

		bean = MyBean.getInstance();
		mHandler = new Handler();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The context is taken here, where the activity is attached; the dialog and the adapter
		// built in initData both need it, so this step must run first.
		context = getActivity();
		myDialog = new ProgressDialog(context);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 进度条的样式为圆形转动
		myDialog.setTitle("提示");
		myDialog.setMessage("正在刷新,请稍候....");
		myDialog.setIcon(R.drawable.tips);
		// The dialog cannot be cancelled by the user; only babyShow's callback dismisses it.
		myDialog.setCancelable(false); //防止点出空白区域取出
		
		initData();
		onLoad();
		babyShow();
	}

	private void initData() {
		// 设置是否下拉刷新的功能
		mListView.setPullRefreshEnable(true);
		// 设置是否上滑加载的功能
		mListView.setPullLoadEnable(true);
		// Auto-load is off, so the next page is requested only when the user pulls up.
		mListView.setAutoLoadEnable(false);
		// 监听数据加载情况(即你可以理解为刷新和加载监听)
		mListView.setXListViewListener(this);
		// 设置刷新时间,即你最后一次刷新的时间是多少
		mListView.setRefreshTime(getTime());
		listAdapter = new CuteListAdapter(context);
		mListView.setAdapter(listAdapter);
	}

	@Override
	public void onDestroy() {
		// Drops any pending delayed refresh or load task, so none runs babyShow after the fragment
		// is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				babyShow();
				// This runs right after the request is sent, before the reply arrives; the new
				// rows come from setData or addData in the callback.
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
				// The next page's result is appended to the adapter's rows.
				++page;
				babyShow();
				listAdapter.notifyDataSetChanged();
				if (mListView.getAdapter() == null) mListView.setAdapter(listAdapter);
				onLoad();
			}

		}, 2000);
	}

	/**
	 * 当前系统时间
	 * 
	 * @return String
	 * **/
	private String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		Date date = new Date();
		return format.format(date);
	}

	/**
	 * 停止刷新和加载，并更新刷新时间
	 * */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getTime());
	}

	/** 获取宝宝列表 **/
	private void babyShow() {
		// The dialog is shown for every request, including each refresh and load-more.
		myDialog.show();
		new BabyShowManager(context).tobabyshowf(page, 20, bean.getId(),
				new BabyShowManager.CallBack() {

					@Override
					public void onSuccess(List<CuteShowEntity> list) {
						myDialog.dismiss();
						// A null reply only shows a toast. An empty, non-null reply on page 1
						// replaces the rows with nothing.
						if (list == null) {
							ToastMsg.alert(context, "暂无数据");
						} else if (list != null) {
							// When page is above 1 the rows are appended; page 1, or 0 after a
							// failed refresh, replaces them instead.
							if (page > 1) listAdapter.addData(list); else listAdapter.setData(list, context);
						}
					}

					@Override
					public void onFail() {
						myDialog.dismiss();
						// Undoes the increment from onLoadMore, so the next pull asks for the same
						// page again; after a failed refresh page drops to 0 until the next
						// refresh sets it back to 1.
						page--;
						ToastMsg.alert(context, "请求失败");
					}
				});
	}
	
}
