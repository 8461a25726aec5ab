/*
 * Collects feedback text and posts it with the logged-in user's id to the feedback endpoint
 * through the base class's Volley helper. A progress dialog is shown before the request and
 * dismissed in both the success and error listeners. A status of 1 closes the screen; anything
 * else leaves it open with the text kept for another try.
 */
package com.syretor.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.HashMap;

/**
 * @Title: 意见反馈Activity
 */
public class AdviseActivity extends BaseActivity {
	/** 意见urL */
	public static final String ADVISE_URL = ServerConfig.getUrl()
			+ "/person/userfeedback";
	EditText etAdvise;
	
	@Override
	protected int getLayoutID() {
		return R.layout.activity_advise;
	}
	
	@Override
	protected void initView() {
		etAdvise = (EditText) findViewById(R.id.etAdvise);
		CreateDialog();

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
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnSend:
			// A length of zero blocks sending, but text made only of spaces still passes this
			// check.
			if(etAdvise.getText()==null||etAdvise.getText().length()==0){
				Toast.makeText(getApplication(), "请输入您的意见", 1000).show();
			}else{
				net_Advise(etAdvise.getText().toString());
			}
			break;

		default:
			break;
		}
		
	}
	/** 发送意见 */
	public void net_Advise(String Content) {
		mengDialog.show("正在提交");
		// Expects a logged-in user on the application, because its id becomes the uid parameter.
		User LoginUser =((MengApplication) getApplication()).LoginUser;
		HashMap<String, String> params = new HashMap<String, String>(); 
		params.put("uid",LoginUser.id+"");
		params.put("msg", Content);

		mVolleyManage.VolleyPost(mRequestQueue, ADVISE_URL, AdviseListener, errorListener, params, Request.Type.Null);
	}
	
	/** 提交意见Listener */
	com.android.volley.Response.Listener<Result> AdviseListener = new com.android.volley.Response.Listener<Result>() {
		@Override
		public void onResponse(Result response) {
			mengDialog.dismiss();
			// Status 1 is the only success value; the dialog is already dismissed above, so
			// finishing leaves nothing showing.
			if (response.status == 1) {
				finish();
				Toast.makeText(getApplication(), "提交成功", 1000).show();

			} else {
				Toast.makeText(getApplication(), "提交失败，请重试", 1000).show();
			}
		}
	};
	com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			mengDialog.dismiss();
			Toast.makeText(getApplication(), "提交失败，请重试", 3000).show();
		}
	};
}
