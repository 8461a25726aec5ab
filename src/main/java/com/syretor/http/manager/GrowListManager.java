/*
 * Fetches a user's growth records by uid and returns them as GrowthEntity objects. org.json reads
 * the status, and on success Gson maps the "data" text into a typed list. Error statuses, JSON
 * parse errors and transport failures all end in onFail.
 */
package com.syretor.http.manager;

import android.content.Context;

import com.syretor.entity.GrowthEntity;
import com.syretor.http.HttpClientUtil;
import com.syretor.http.HttpStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成长
 */
public class GrowListManager {
	private Context context;

	public GrowListManager(Context context) {
		this.context = context;
	}

	public static interface CallBack {
		void onSuccess(List<GrowthEntity> GrowthEntitylist);

		void onFail();
	}

	public void togrowlist(String uid, final CallBack callBack) {
		RequestParams params = new RequestParams();
		// uid is the only request parameter, so the server chooses which records come back and in
		// what order.
		params.put("uid", uid);

		String url = "http://api.example/?c=grow&a=growlist";

		HttpClientUtil.post(context, url, params,
				new HttpClientUtil.HttpCallBack() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							int status = Integer.valueOf(jsonObject
									.getString("status"));
							// 成功
							if (status == HttpStatus.SYS_SUCCESS) {
								Gson gson = new Gson();
								List<GrowthEntity> GrowthEntitylist = new ArrayList<GrowthEntity>();

								// The TypeToken keeps the GrowthEntity element type at runtime,
								// and Gson's list replaces the empty placeholder.
								GrowthEntitylist = gson.fromJson(
										jsonObject.getString("data"),
										new TypeToken<List<GrowthEntity>>() {
										}.getType());
								if (callBack != null) {
									callBack.onSuccess(GrowthEntitylist);
								}

							} else if (callBack != null) {
								callBack.onFail();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (callBack != null) {
								callBack.onFail();
							}
						}
					}

					@Override
					public void onFail() {
						if (callBack != null) {
							callBack.onFail();
						}
					}

				});
	}


}
