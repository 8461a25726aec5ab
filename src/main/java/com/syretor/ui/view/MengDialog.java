/*
 * A progress dialog that back can't cancel. showDialogerror shows a message and dismisses it after
 * the given number of milliseconds.
 */
package com.syretor.ui.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

/**
 * The screens' progress dialog (BaseActivity.mengDialog).
 */
public class MengDialog extends ProgressDialog {

	public MengDialog(Context context) {
		super(context);
		setCancelable(false);
	}

	public void show(String msg) {
		setMessage(msg);
		show();
	}

	public void showDialog(String msg) {
		show(msg);
	}

	// 显示错误信息，time 毫秒后关闭
	public void showDialogerror(String msg, long time) {
		show(msg);
		// The handler binds to the calling thread's looper, so this must be called from a thread
		// that has one, such as the main thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				CloseDialog();
			}
		}, time);
	}

	public void CloseDialog() {
		if (isShowing()) {
			dismiss();
		}
	}
}
