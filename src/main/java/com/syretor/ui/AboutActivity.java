/*
 * Shows an about screen whose buttons either close it or open WebActivity with one of two fixed
 * URLs passed under WebActivity.INTETN_URL.
 */
package com.syretor.ui;

import android.content.Intent;
import android.view.View;

/**
 * @Title: 关于
 */
public class AboutActivity extends BaseActivity{
	/** 微博主页url */
	public static final String WB_URL="http://weibo.com/sampleuser/profile?rightmod=1&wvr=6&mod=personinfo";
	/** 官网url */
	public static final String WWW_URL="http://www.sampleapp.example/";

	@Override
	protected int getLayoutID() {
		return R.layout.activity_about;
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initIntent(Intent intent) {
		
	}

	@Override
	protected void initDate() {
		
	}

	@Override
	protected void initViewDate() {
		
	}
	
	/**
	 * 方法、监听事件
	 */
	public void onAction(View v){
		// The intent is built before the switch so both URL buttons share it; the back button
		// ignores it, and any other view id does nothing.
		Intent intent=new Intent(this,WebActivity.class);
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnWB:
			intent.putExtra(WebActivity.INTETN_URL, WB_URL);
			startActivity(intent);
			break;
		case R.id.btnWWW:
			intent.putExtra(WebActivity.INTETN_URL, WWW_URL);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
