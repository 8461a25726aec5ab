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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMengApplication = (MengApplication) getApplication();
		mMengApplication.addActivity(this);
		mVolleyManage = ServerConfig.getInstance();
		mRequestQueue = Volley.newRequestQueue(this);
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
}
