/*
 * Runs on the main looper, so its toasts and the finish call happen on the UI thread whichever
 * thread posts the payment result.
 */
package com.syretor.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows the outcome of an Alipay payment (message 1, obj = the PayTask result text
 * "resultStatus={..};memo={..};result={..}"): 9000 paid, 8000 being confirmed, anything else unpaid.
 */
public class PayHandler extends Handler {
	static final int SDK_PAY_FLAG = 1;
	final SetAppointmentInfoActivity activity;

	public PayHandler(SetAppointmentInfoActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != SDK_PAY_FLAG) {
			return;
		}
		String result = String.valueOf(msg.obj);
		// Extracts the text between the braces after resultStatus=, so
		// "resultStatus={9000};memo={}" gives 9000. If the pattern is absent, the text comes back
		// unchanged and is compared as it is.
		String status = result.replaceAll("(?s).*resultStatus=\\{([^}]*)\\}.*", "$1");
		if ("9000".equals(status)) {
			Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
			activity.finish();
		} else if ("8000".equals(status)) {
			Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, "支付未完成，订单尚未支付", Toast.LENGTH_SHORT).show();
		}
	}
}
