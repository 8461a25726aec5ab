/*
 * Holds the screen it reports to; the same listener serves any Volley request that screen sends.
 */
package com.syretor.ui;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Network error of either booking request: closes the progress dialog and says so.
 */
public class CamerErrorListener implements Response.ErrorListener {
	final SetAppointmentInfoActivity activity;

	public CamerErrorListener(SetAppointmentInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// mengDialog is set only by CreateDialog, so it may still be null here.
		if (activity.mengDialog != null) {
			activity.mengDialog.CloseDialog();
		}
		Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
	}
}
