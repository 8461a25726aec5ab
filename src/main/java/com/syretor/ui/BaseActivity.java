/*
 * Besides running the hooks, each instance gets its own Volley queue, the shared ServerConfig, a
 * MengToast and the application object. Subclasses override only the empty hooks they need, and
 * the toXxx helpers unpack a Result whose dataObj an earlier parse already turned into a list.
 */
package com.syretor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.syretor.ui.view.MengDialog;
import com.syretor.ui.view.MengToast;

import java.util.List;

/**
 * Base of the gen A screens: sets getLayoutID() as content, then runs initView, initIntent,
 * initDate and initViewDate in that order. It is tracked by MengApplication while it lives.
 */
public class BaseActivity extends FragmentActivity {
	protected MengApplication mMengApplication;
	protected MengDialog mengDialog;
	protected ServerConfig mVolleyManage;
	protected RequestQueue mRequestQueue;
	protected MengToast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMengApplication = (MengApplication) getApplication();
		// Registered before the hooks run and removed in onDestroy, so MengApplication sees every
		// living screen.
		mMengApplication.addActivity(this);
		mVolleyManage = ServerConfig.getInstance();
		mRequestQueue = Volley.newRequestQueue(this);
		toast = new MengToast(this);
		// A subclass that keeps the default 0 gets no content view and none of the four hooks.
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
		// Every call replaces mengDialog with a new dialog; listeners such as CamerErrorListener
		// read this field.
		mengDialog = new MengDialog(this);
	}

	// 图片地址、动态、摄影师、商品列表：成功时为 data 解析出的列表，否则为 null
	@SuppressWarnings("unchecked")
	public List<String> toPicUrl(Result result) {
		// Status 1 means success; the cast is unchecked, so a list holding other element types
		// fails only when one of its elements is used.
		return result.status == 1 ? (List<String>) result.dataObj : null;
	}

	@SuppressWarnings("unchecked")
	public List<Dynamic> toDynamicList(Result result) {
		return result.status == 1 ? (List<Dynamic>) result.dataObj : null;
	}

	@SuppressWarnings("unchecked")
	public List<CameraMan> toCameraList(Result result) {
		return result.status == 1 ? (List<CameraMan>) result.dataObj : null;
	}

	@SuppressWarnings("unchecked")
	public List<Goods> toGoodsList(Result result) {
		return result.status == 1 ? (List<Goods>) result.dataObj : null;
	}
}
