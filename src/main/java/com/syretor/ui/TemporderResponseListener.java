/*
 * Always closes the dialog first. On status 1, dataObj is the PayOrder parsed by
 * Request.Type.temporder and goes to pay. Otherwise the server's msg is shown as a long toast.
 */
package com.syretor.ui;

import android.widget.Toast;

import com.android.volley.Response;

/**
 * Answer of /subscribe/temporder: the order is created; its payment data goes to Alipay.
 */
public class TemporderResponseListener implements Response.Listener<Result> {
	final SetAppointmentInfoActivity activity;

	public TemporderResponseListener(SetAppointmentInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Result response) {
		activity.mengDialog.CloseDialog();
		if (response.status == 1) {
			activity.pay((PayOrder) response.dataObj);
		} else {
			Toast.makeText(activity, response.msg, Toast.LENGTH_LONG).show();
		}
	}
}
