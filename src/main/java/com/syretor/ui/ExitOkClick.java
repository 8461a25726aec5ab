/*
 * On confirm, dismisses the dialog and finishes SetUserinfoActivity with RESULT_CANCELED, which
 * its caller receives through onActivityResult.
 */
package com.syretor.ui;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 确认退出资料设置：以取消结果关闭界面（调用者据此退出登录）。
 */
public class ExitOkClick implements DialogInterface.OnClickListener {
	private final SetUserinfoActivity activity;

	public ExitOkClick(SetUserinfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
