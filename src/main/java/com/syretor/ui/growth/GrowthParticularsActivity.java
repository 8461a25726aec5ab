/*
 * Shows the photo album of one growth stage, whose name and number arrive as "step" and "number"
 * Intent extras. onCreate binds the header views, sets up an XListView with pull-to-refresh only,
 * and requests the album through GrowthAlbumManager with the id from MyBean; a successful reply
 * replaces the adapter's data. Pull-to-refresh waits two seconds on a Handler before requesting
 * again. The header's growth button passes step and number on to AlterGrowthActivity, while back
 * and the title both close the screen.
 */
package com.syretor.ui.growth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syretor.entity.GrowthAlbumEntity;
import com.syretor.entity.MyBean;
import com.syretor.http.manager.GrowthAlbumManager;
import com.syretor.ui.R;
import com.syretor.ui.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GrowthParticularsActivity extends Activity implements
		XListView.IXListViewListener, View.OnClickListener {
	protected XListView mListView;

	private ProgressDialog myDialog;
	private Context context;
	private Handler mHandler;

	private TextView textTitle;
	private Button btnAdd;
	private Button btnAddfriend;
	private TextView photoTitle;
	private TextView btnStep;
	private Button btnPhoto;
	private Button btnBack;
	private Button btnGrowthmsg;
	private Button btnCa;

	private GrowthParticularsAdapter listAdapter;
	private MyBean bean;
	private String step;
	private String number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_growth_articulars);

		context = this;
		bean = MyBean.getInstance();
		mHandler = new Handler();
		// step must be read before initView, which shows it as the header title and sends it with
		// the album request.
		step = getIntent().getStringExtra("step");
		number = getIntent().getStringExtra("number");
		mListView = (XListView) this.findViewById(R.id.list_view);
		initView();

		initData();
		// Resets the list header and stamps the refresh time; the first request is started by
		// growthalbum below.
		onLoad();

		growthalbum();
	}

	private void initView() {
		btnBack = (Button) this.findViewById(R.id.btn_back);
		btnPhoto = (Button) this.findViewById(R.id.btn_photo);
		btnStep = (TextView) this.findViewById(R.id.btn_step);
		photoTitle = (TextView) this.findViewById(R.id.photo_title);
		btnAddfriend = (Button) this.findViewById(R.id.btn_addfriend);
		btnAdd = (Button) this.findViewById(R.id.btn_add);
		textTitle = (TextView) this.findViewById(R.id.title);
		btnGrowthmsg = (Button) this.findViewById(R.id.btn_growthmsg);
		btnGrowthmsg.setVisibility(View.VISIBLE);
		btnPhoto.setVisibility(View.GONE);
		btnAddfriend.setVisibility(View.GONE);
		btnStep.setVisibility(View.GONE);
		textTitle.setVisibility(View.GONE);
		btnBack.setOnClickListener(this);
		btnGrowthmsg.setOnClickListener(this);
		photoTitle.setOnClickListener(this);
		photoTitle.setText(step);
		// A spinner dialog that the user cannot dismiss.
		myDialog = new ProgressDialog(context);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle("提示");
		myDialog.setMessage("正在刷新，请稍候....");
		myDialog.setIcon(R.drawable.tips);
		myDialog.setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back and a tap on the title both close this screen.
		case R.id.btn_back:
			finish();

			break;
		case R.id.photo_title:
			finish();

			break;
		case R.id.btn_growthmsg:
			startActivity(new Intent(context, AlterGrowthActivity.class)
					.putExtra("step", step).putExtra("number", number));
			break;
		}

	}

	private void initData() {
		// Only pull-to-refresh is enabled, which is why onLoadMore can stay empty.
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		mListView.setAutoLoadEnable(false);

		// 设置监听器
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(getTime());
		// The adapter starts empty; rows arrive later through setData in the growthalbum callback.
		listAdapter = new GrowthParticularsAdapter(context);
		mListView.setAdapter(listAdapter);

	}

	@Override
	public void onRefresh() {
		// The request runs two seconds after the pull; notifyDataSetChanged only redraws the
		// current rows, and new rows appear when the callback calls setData.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				growthalbum();
				listAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {

	}

	private String getTime() {
		// Builds a new formatter on each call, giving month-day and hour:minute for the refresh
		// stamp.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);

		return format.format(new Date());
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getTime());
	}

	/**
	 * A new manager is made for each request; on failure the current rows stay as they are.
	 */
	private void growthalbum() {
		new GrowthAlbumManager(context).togrowthalbum(bean.getId(), step,
				new GrowthAlbumManager.CallBack() {

					@Override
					public void onSuccess(List<GrowthAlbumEntity> list) {
						// setData swaps in the fetched list and notifies the list view itself.
						listAdapter.setData(list, context);
					}

					@Override
					public void onFail() {

					}
				});
	}

}
