package com.syretor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.syretor.ui.view.MengDialog;

/**
 * Base of the gen A screens: sets getLayoutID() as content, then runs initView, initIntent,
 * initDate and initViewDate in that order. It is tracked by MengApplication while it lives.
 */
public class BaseActivity extends FragmentActivity {
	protected MengApplication mMengApplication;
	protected MengDialog mengDialog;
	protected ServerConfig mVolleyManage;
	protected RequestQueue mRequestQueue;
	protected com.syretor.ui.view.MengToast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMengApplication = (MengApplication) getApplication();
		mMengApplication.addActivity(this);
		mVolleyManage = ServerConfig.getInstance();
		mRequestQueue = Volley.newRequestQueue(this);
		toast = new com.syretor.ui.view.MengToast(this);
		if (getLayoutID() != 0) {
			setContentView(getLayoutID());
			initView();
			initIntent(getIntent());
			initDate();
			initViewDate();
		}
	}

	@Override
	protected void onDestroy() {
		mMengApplication.removeActivity(this);
		super.onDestroy();
	}

	protected int getLayoutID() {
		return 0;
	}

	protected void initView() {
	}

	protected void initIntent(Intent it) {
	}

	protected void initDate() {
	}

	protected void initViewDate() {
	}

	public void CreateDialog() {
		mengDialog = new MengDialog(this);
	}

	// 摄影师列表、商品列表：成功时为 data 解析出的列表，否则为 null
	// 图片地址列表、动态列表：成功时为 data 解析出的列表，否则为 null
	@SuppressWarnings("unchecked")
	public java.util.List<String> toPicUrl(Result result) {
		return result.status == 1 ? (java.util.List<String>) result.dataObj : null;
	}

	@SuppressWarnings("unchecked")
	public java.util.List<al.l_2> toDynamicList(Result result) {
		return result.status == 1 ? (java.util.List<al.l_2>) result.dataObj : null;
	}

	@SuppressWarnings("unchecked")
	public java.util.List<al.d_2> toCameraList(Result result) {
		return result.status == 1 ? (java.util.List<al.d_2>) result.dataObj : null;
	}

	@SuppressWarnings("unchecked")
	public java.util.List<al.u_2> toGoodsList(Result result) {
		return result.status == 1 ? (java.util.List<al.u_2>) result.dataObj : null;
	}
}
