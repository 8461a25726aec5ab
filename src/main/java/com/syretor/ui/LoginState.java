/*
 * Static login helpers. A user counts as logged in when MengApplication holds a LoginUser, and
 * ShowLoginDialog offers to open LeadActivity. Identity_Time is static, so its value lasts as long
 * as the process.
 */
package com.syretor.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;


/**
 * 登录状态：是否已登录、未登录时的提示框，以及上次请求验证码的时间（跨界面保留）。
 */
public class LoginState {
	public static long Identity_Time;

	public static boolean isLogin(Context context) {
		return ((MengApplication) context.getApplicationContext()).LoginUser != null;
	}

	// 提示登录，确定后进入登录引导页
	public static void ShowLoginDialog(final Context context) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage("您还没有登录，请先登录")
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(context, LeadActivity.class));
					}
				}).setNegativeButton("取消", null).show();
	}
}
