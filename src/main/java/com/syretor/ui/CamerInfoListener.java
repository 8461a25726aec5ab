/*
 * Casts dataObj to a string map without checks and fills tvProduct with the product, two spaces,
 * "¥" and the price, so product "A" with price "300" shows "A  ¥300". Any other status shows the
 * server's msg for a long time.
 */
package com.syretor.ui;

import android.widget.Toast;

import com.android.volley.Response;

import java.util.Map;

/**
 * Answer of /subscribe/addsub2: the photographer's offer for the chosen hour, kept as the screen's
 * CamerMap (cameraprice, product); the product line shows it.
 */
public class CamerInfoListener implements Response.Listener<Result> {
	final SetAppointmentInfoActivity activity;

	public CamerInfoListener(SetAppointmentInfoActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(Result response) {
		// Only status 1 replaces CamerMap; a failed answer keeps the previous offer.
		if (response.status == 1) {
			activity.CamerMap = (Map<String, String>) response.dataObj;
			activity.tvProduct.setText(activity.CamerMap.get("product") + "  ¥" + activity.CamerMap.get("cameraprice"));
		} else {
			Toast.makeText(activity, response.msg, Toast.LENGTH_LONG).show();
		}
	}
}
