/*
 * Serves both new registration and password recovery on one form, chosen by INTENT_TYPE.
 * Requesting a code stores the time in LoginState.Identity_Time. That time limits requests to one
 * per TIMER_MAX seconds and drives CountdownThread, which signals handler every second so
 * hand_btnIdentity can redraw the remaining seconds on btnIdentfy. Submitting checks the fields
 * locally and then posts to REG_URL or BACK_PWD_URL. Status 1 returns the phone and password to
 * the caller with RESULT_OK.
 */
package com.syretor.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class RegisterActiity extends BaseActivity {
	public static final String INTENT_TYPE = "INTENT_TYPE";
	/**
	 * Values for INTENT_TYPE; any value other than INTENT_TYPE_GET_PWD is treated as registration
	 * in initViewDate and onClick_btnRegister.
	 */
	public static final int INTENT_TYPE_REG = 1;
	public static final int INTENT_TYPE_GET_PWD = 2;


	public static final String REG_URL = ServerConfig.getUrl() + "/user/register";
	public static final String BACK_PWD_URL = ServerConfig.getUrl() + "/user/backpassword";
	public static final String GET_IDENTITY_URL = ServerConfig.getUrl() + "/user/getcodemsg";


	/**
	 * Seconds a user must wait between code requests.
	 */
	public static final int TIMER_MAX = 60;
	
	/**
	 * Keys of the result Intent built by CreateResultIntent.
	 */
	public static final String RES_PHONE = "RES_PHONE";
	public static final String RES_PWD = "RES_PWD";

	
	EditText etPhone;
	EditText etPwd;
	EditText etPwd_again;
	EditText etIdentfyingCode;

	Button btnBack;
	Button btnRegister;
	Button btnIdentfy;
	
	int intIntentType;
	@Override
	protected int getLayoutID() {
		return R.layout.activity_phoneregister;
	}

	@Override
	protected void initView() {	//设置View
		etPwd = (EditText) findViewById(R.id.etPwd);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etPwd_again = (EditText) findViewById(R.id.etPwd_again);
		etIdentfyingCode = (EditText) findViewById(R.id.etIdentfyingCode);
		
		btnBack = (Button) findViewById(R.id.btnBack);
		btnIdentfy = (Button) findViewById(R.id.btnIdentfy);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		CreateDialog();
	}

	@Override
	protected void initIntent(Intent intent) {	//获取Intent
		if (intent != null) {
			// A missing extra means registration.
			intIntentType = intent.getIntExtra(INTENT_TYPE, INTENT_TYPE_REG);
		}
	}

	@Override
	protected void initDate() {	//数据的初始化
		
		
	}

	@Override
	protected void initViewDate() {//为View填充内容
		if (intIntentType == INTENT_TYPE_GET_PWD) {
			btnBack.setText(R.string.activity_register_Actionbar_GetPWD);
			btnRegister.setText(R.string.activity_register_Actionbar_GetPWD);
		}else{
			btnBack.setText(R.string.activity_register_Actionbar_register);
			btnRegister.setText(R.string.activity_register_register);
		}
		
		// LoginState.Identity_Time outlives this screen. Reopening it within 60 s of a code request
		// resumes the countdown instead of allowing a new request.
		if ((System.currentTimeMillis() - LoginState.Identity_Time)< TIMER_MAX*1000) {
			// The thread is started before the first redraw; hand_btnIdentity then shows the
			// remaining seconds at once instead of after the first one-second tick.
			new CountdownThread().start();
			hand_btnIdentity();
		}
		
	}
	
	/**
	 * 获得返回的Intent
	 */
	public Intent CreateResultIntent(){
		Intent it = new Intent();
		it.putExtra(RES_PHONE, etPhone.getText().toString());
		it.putExtra(RES_PWD, etPwd.getText().toString());
		return it;
	}
	
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.btnRegister:
			onClick_btnRegister(v);
			break;
		case R.id.btnBack:
			this.finish();
			break;
		case R.id.btnIdentfy:
			onClick_btnIdentfy(v);
			break;
		default:
			break;
		}
	}
	public void onClick_btnIdentfy(final View v) {
		// Only the length is checked. For example, a 10-character entry is rejected with a toast,
		// and any 11 characters pass.
		if (etPhone.getText().toString().length() != 11) {
			Toast.makeText(this, R.string.activity_register_Phone_error, 1000).show();
			return;
		}
		// Requires strictly more than 60000 ms since the last request; inside the window the tap
		// does nothing and shows no message.
		if (System.currentTimeMillis() - LoginState.Identity_Time > TIMER_MAX * 1000) {
			net_ideneity(etPhone.getText().toString());
		}
	}

	public void onClick_btnRegister(View v) {
		if (etPhone.getText().toString().length() != 11) {
			Toast.makeText(this, R.string.activity_register_Phone_error, 1000).show();
			return;
		}
		if ("".equals(etIdentfyingCode.getText().toString())) {
			Toast.makeText(this, R.string.activity_register_code_error, 1000).show();
			return;
		}

		// Checks run in order and stop at the first failure: phone length, non-empty code, both
		// passwords non-empty, length 6 to 16 inclusive, then a match. For example, "abc12" (5
		// characters) fails the length check.
		if (etPwd.getText() == null || etPwd_again.getText() == null|| "".equals(etPwd.getText().toString()) || "".equals(etPwd_again.getText().toString())) {
			Toast.makeText(this, R.string.activity_register_pwd_null, 1000).show();
			return;
		}
		if (etPwd.getText().toString().length() < 6||etPwd.getText().toString().length() > 16) {
			Toast.makeText(this, R.string.activity_register_pwd_length, 1000).show();
			return;
		}
		if (!etPwd.getText().toString().equals(etPwd_again.getText().toString())) {
			Toast.makeText(this, R.string.activity_register_pwd_error, 1000).show();
		}else{
			// The same field values go to either endpoint; only the intent type picks which.
			if (intIntentType == INTENT_TYPE_GET_PWD) {
				net_backpwd(etPhone.getText().toString(), etPwd.getText().toString(),etIdentfyingCode.getText().toString());		//网络找回密码
			}else{
				net_Reg(etPhone.getText().toString(), etPwd.getText().toString(),etIdentfyingCode.getText().toString());		//网络注册
			}
		}
	}
	
	/**
	 * Created as a field with the no-argument constructor, so it is bound to the main thread that
	 * builds the activity; CountdownThread sends messages here because the button may only be
	 * changed on that thread.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			hand_btnIdentity();
		};
	};
	
	public void hand_btnIdentity(){
		// Integer division drops the fraction of elapsed seconds. For example, 23.4 s elapsed
		// gives 60 - 23 = 37, shown as "(37)"; at 0 or below the plain label returns.
		int time = (int)(TIMER_MAX-((System.currentTimeMillis()-LoginState.Identity_Time)/1000));
		if (time > 0) {
			btnIdentfy.setBackgroundColor(getResources().getColor(R.color.activity_Reg_identityBackground));
			btnIdentfy.setText(getResources().getString(R.string.activity_register_AgainIdentifyingCode)+"("+time+")");
		}else{
			btnIdentfy.setBackgroundColor(getResources().getColor(R.color.NavigationBar));
			btnIdentfy.setText(getResources().getString(R.string.activity_register_AgainIdentifyingCode));
		}
	}
	

	/**
	 * Sleeps before each message and loops while no more than 60000 ms have passed, so its last
	 * message arrives after the window ends and hand_btnIdentity draws the reset button.
	 */
	class CountdownThread extends Thread {
		@Override
		public void run() {
			do {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(1);
			} while ((System.currentTimeMillis() - LoginState.Identity_Time) <= TIMER_MAX * 1000);

		}
	}
	/**
	 * 网络请求验证码
	 * @param PhoneNure
	 */
	public void net_ideneity(String PhoneNure) {
		// The timestamp is set before the request is queued, so the 60 s lock starts even when the
		// request fails.
		LoginState.Identity_Time = System.currentTimeMillis();
		new CountdownThread().start();
		
		Map<String, String> Map = new HashMap<String, String>();
		Map.put("p", PhoneNure);
		mVolleyManage.VolleyPost(mRequestQueue, GET_IDENTITY_URL, IdentityListener,IdentityErrorListener, Map, Request.Type.getcodemsg);
	}

	com.android.volley.Response.Listener<Result> IdentityListener = new com.android.volley.Response.Listener<Result>() {
		@Override
		public void onResponse(Result response) {
			// Only a non-1 status shows the server message; on success the countdown simply keeps
			// running.
			if (response.status != 1) {
				Toast.makeText(RegisterActiity.this, response.msg, 1000).show();
			}
		}
	};
	
	com.android.volley.Response.ErrorListener IdentityErrorListener = new com.android.volley.Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {

		}
	};
	
	
	
	/**
	 * 网络注册
	 * @param PhoneNure
	 * @param pwd
	 */
	public void net_Reg(String PhoneNure,String pwd,String identity) {
		Map<String, String> Map = new HashMap<String, String>();
		Map.put("username", PhoneNure);
		Map.put("password", pwd);
		Map.put("code", identity);
		// Channel is always sent as "1".
		Map.put("channel", String.valueOf(1));
		mVolleyManage.VolleyPost(mRequestQueue, REG_URL, RegListener,ServerConfig.getInstance().CreateMengErrorListene(this, R.string.activity_register_net_reg_error,mengDialog), Map, Request.Type.reg);
		// The progress dialog is shown after the post is queued and closed by RegListener.
		mengDialog.showDialog(getResources().getString(R.string.activity_register_now));
	}

	com.android.volley.Response.Listener<Result> RegListener = new com.android.volley.Response.Listener<Result>() {
		@Override
		public void onResponse(Result response) {
			if (response.status == 1) {
				// CreateResultIntent reads the text fields at this moment, so the caller gets the
				// phone and password that were just sent.
				setResult(RESULT_OK, CreateResultIntent());
				finish();
			}
			mengDialog.CloseDialog();
			Toast.makeText(RegisterActiity.this, response.msg, 1000).show();
		}
	};
	
	
	
	/**
	 * 网络找回密码
	 * @param PhoneNure
	 * @param pwd
	 */
	public void net_backpwd(String PhoneNure,String pwd,String identity) {
		Map<String, String> Map = new HashMap<String, String>();
		Map.put("p", PhoneNure);
		Map.put("password", pwd);
		// The same password goes in both fields because onClick_btnRegister has already checked
		// that the two entries match.
		Map.put("repassword", pwd);
		Map.put("code", identity);

		
		mVolleyManage.VolleyPost(mRequestQueue, BACK_PWD_URL, BackPwdListener,ServerConfig.getInstance().CreateMengErrorListene(this, R.string.activity_register_net_reg_error,mengDialog), Map, Request.Type.reg);
		mengDialog.showDialog(getResources().getString(R.string.activity_register_now));
	}

	com.android.volley.Response.Listener<Result> BackPwdListener = new com.android.volley.Response.Listener<Result>() {
		@Override
		public void onResponse(Result response) {
			if (response.status == 1) {
				setResult(RESULT_OK, CreateResultIntent());
				finish();
			}
			mengDialog.CloseDialog();
			Toast.makeText(RegisterActiity.this, response.msg, 1000).show();
		}
	};
	
}
