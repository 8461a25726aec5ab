/*
 * Collects an account and password, prefilled from the last saved login, and sends them through
 * LoginManager. A progress dialog the user cannot dismiss blocks input while the request runs, and
 * both callbacks close it first. On status 1, the returned profile is copied into the MyBean
 * singleton, the credentials are saved, MainActivity starts and this screen finishes. Any other
 * status shows the server's message.
 */
package com.syretor.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syretor.entity.MyBean;
import com.syretor.http.manager.LoginManager;
import com.syretor.tool.MySharedPreferences;
import com.syretor.tool.ToastMsg;
import com.syretor.ui.enter.RegisterActivity;

import org.json.JSONArray;

import java.util.List;

/**
 * 登录（帐号、密码）：成功后用户资料存入 MyBean，进入 MainActivity；"新用户"进入注册。
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private EditText editAccount;
	private EditText editPassword;
	private ProgressDialog myDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The layout's other title-bar buttons and title are hidden, leaving the back button and
		// the 登录 heading.
		findViewById(R.id.btn_photo).setVisibility(View.GONE);
		findViewById(R.id.btn_addfriend).setVisibility(View.GONE);
		findViewById(R.id.btn_step).setVisibility(View.GONE);
		findViewById(R.id.title).setVisibility(View.GONE);
		((TextView) findViewById(R.id.photo_title)).setText("登录");
		editAccount = (EditText) findViewById(R.id.edit_account);
		editPassword = (EditText) findViewById(R.id.edit_password);
		// 上次注册或登录的帐号
		MySharedPreferences prefs = new MySharedPreferences();
		editAccount.setText(prefs.getLoginAccount(this));
		editPassword.setText(prefs.getLoginPassword(this));
		findViewById(R.id.btn_back).setOnClickListener(this);
		((Button) findViewById(R.id.bt_login)).setOnClickListener(this);
		findViewById(R.id.text_newuser).setOnClickListener(this);
		myDialog = new ProgressDialog(this);
		myDialog.setMessage("正在登录，请稍候....");
		myDialog.setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login:
			login();
			break;
		case R.id.text_newuser:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}

	private void login() {
		// Both fields are trimmed, so input of only spaces counts as empty and is rejected before
		// any request is sent.
		final String account = editAccount.getText().toString().trim();
		final String password = editPassword.getText().toString().trim();
		if (account.length() == 0) {
			ToastMsg.alert(this, "请输入手机号码");
			return;
		}
		if (password.length() == 0) {
			ToastMsg.alert(this, "请输入密码");
			return;
		}
		// Shown before the call; both callbacks dismiss it, so it never stays up after a reply.
		myDialog.show();
		new LoginManager(this).toLogin(account, password, new LoginManager.CallBack() {
			public void onSuccess(int status, String msg, String babyname, String id, JSONArray recordArr,
					String roleid, String babybirthday, String nickname, String userimg, List<String> arrs) {
				myDialog.dismiss();
				if (status != 1) {
					ToastMsg.alert(LoginActivity.this, msg);
					return;
				}
				MyBean bean = MyBean.getInstance();
				bean.setId(id);
				bean.setNickname(nickname);
				bean.setBabyname(babyname);
				bean.setUserimg(userimg);
				bean.setRelation(roleid);
				// The birthday value is stored through setBabysize.
				bean.setBabysize(babybirthday);
				bean.setFamliyids(arrs);
				// Credentials are saved only after a successful login, so a failed attempt leaves
				// the previous prefill unchanged.
				new MySharedPreferences().saveLoginPassword(LoginActivity.this, account, password);
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
				// Finishing removes the login screen from the back stack, so Back from
				// MainActivity does not return here.
				finish();
			}

			public void onFail() {
				myDialog.dismiss();
				ToastMsg.alert(LoginActivity.this, "请求失败，请稍候重试");
			}
		});
	}
}
