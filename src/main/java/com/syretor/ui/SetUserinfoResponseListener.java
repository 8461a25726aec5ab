/*
 * Closes the progress dialog before handing the answer to NetoK_SetUserinfo, so the dialog closes
 * whatever the status is.
 */
package com.syretor.ui;

import com.android.volley.Response;

/**
 * 设置用户信息的应答交给 SetUserinfoActivity.NetoK_SetUserinfo。
 */
public class SetUserinfoResponseListener implements Response.Listener<Result> {
	private final SetUserinfoActivity activity;

	public SetUserinfoResponseListener(SetUserinfoActivity activity) {
		this.activity = activity;
	}

	public void onResponse(Result response) {
		activity.mengDialog.CloseDialog();
		activity.NetoK_SetUserinfo(response);
	}
}
