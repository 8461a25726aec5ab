/*
 * Shows the users the current user follows, using the same pull-to-refresh list and header as the
 * fans screen. onCreate runs initView, then initData, then TuserFocus in that order: the adapter
 * needs the list view, and the request callbacks need the adapter. initView hides the photo,
 * add-friend, step and title views, sets the heading, and makes both the back button and the
 * heading close the screen. Each pull-down calls onRefresh, which reissues the request, and both
 * callback branches call onLoad to stop the indicator and update the refresh time.
 */
package com.syretor.ui.me;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syretor.entity.MyBean;
import com.syretor.entity.TuserFocusEntity;
import com.syretor.http.manager.TuserFocusManager;
import com.syretor.tool.ToastMsg;
import com.syretor.ui.R;
import com.syretor.ui.widget.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 宝宝关注
 */
public class TuserFocusActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener {

	private Button btnBack,btnPhoto,btnAddfriend;
	private TextView btnStep;//下一步
	private Context context;
	private MyBean bean;
	protected XListView mListView;
	private DisplayImageOptions options;
	private TuserFocusAdapter listAdapter;
	private TextView textTitle,photoTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout is shared with the praise and fans screens, so the same view ids are found
		// below.
		setContentView(R.layout.activity_praiseonce);
		context=this;
		bean=MyBean.getInstance();
		initView();
		initData();
		TuserFocus();
	}
	
	private void initData() {
		// Only pull-down refresh is on; with load-more and auto-load off, every update replaces
		// the whole list.
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		mListView.setAutoLoadEnable(false);
		mListView.setXListViewListener(this);
		// The refresh label shows the time the screen opened until the first result calls onLoad.
		mListView.setRefreshTime(getTime());
		listAdapter=new TuserFocusAdapter(context);
		mListView.setAdapter(listAdapter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// A pull-down sends the same request as onCreate; the new rows replace the old ones
		// through setData.
		TuserFocus();
	}

	@Override
	public void onLoadMore() {
		
	}
	
	private String getTime() {
		// Month-day hour:minute, zero-padded, with a fixed locale so the label does not change
		// with device settings.
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
	
	private void onLoad() {
		// Both stop calls are made because the callbacks don't know which gesture started the
		// request.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getTime());
	}
	
	private void initView() {
		mListView=(XListView) findViewById(R.id.list_view);
		btnBack=(Button) findViewById(R.id.btn_back);
		btnStep = (TextView) findViewById(R.id.btn_step);
		photoTitle = (TextView) findViewById(R.id.photo_title);
		textTitle = (TextView) findViewById(R.id.title);
		btnAddfriend=(Button) findViewById(R.id.btn_addfriend);
		btnPhoto = (Button) findViewById(R.id.btn_photo);
		btnPhoto.setVisibility(View.GONE);
		btnAddfriend.setVisibility(View.GONE);
		photoTitle.setText("我的关注");
		// The heading works as a second back control; its click reaches the photo_title case in
		// onClick.
		photoTitle.setOnClickListener(this);
		textTitle.setVisibility(View.GONE);
		
		btnBack.setOnClickListener(this);
		btnStep.setVisibility(View.GONE);		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.photo_title:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Loads the users that the current user id follows. On success the indicator stops and the
	 * rows are replaced. On failure the indicator stops, a toast appears and the rows are left unchanged.
	 */
	private void TuserFocus(){
		new TuserFocusManager(context).toTuserFocus(bean.getId(), new TuserFocusManager.CallBack() {	
			@Override
			public void onSuccess(List<TuserFocusEntity> list) {
				onLoad();
				listAdapter.setData(list,context);			
			}
			
			@Override
			public void onFail() {
				onLoad();
				ToastMsg.alert(context, "请求失败");				
			}
		});
	}

}
