/*
 * Asks the server for an invitation code for a given user and role, and passes status, message and
 * code to a CallBack. Parse errors and transport failures go to onFail instead.
 */
package com.syretor.http.manager;

import android.content.Context;

import com.syretor.http.HttpClientUtil;
import com.syretor.http.HttpStatus;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成邀请码 findfamily
 * 
 */
public class FindFamilyManager {
	private Context context;

	public FindFamilyManager(Context context) {
		this.context = context;
	}

	public static interface CallBack {
		void onSuccess(int status, String msg, String invcode);

		void onFail();
	}

	public void tofindfamily(String uid, String roleid, final CallBack callBack) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("roleid", roleid);
		

		String url = "http://api.example/?c=user&a=findfamily";

		HttpClientUtil.post(context, url, params,
				new HttpClientUtil.HttpCallBack() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							int status = Integer.valueOf(jsonObject
									.getString("status"));
							// The null fallback lets an error reply without "msg" still reach
							// onSuccess. On the success path below, getString makes "msg"
							// mandatory.
							String msg = jsonObject.optString("msg", null);
							String invcode = null;
							// 成功
							if (status == HttpStatus.SYS_SUCCESS) {
								msg = jsonObject.getString("msg");
								JSONObject jsono = jsonObject
										.getJSONObject("data");

								// invcode stays null unless status is SYS_SUCCESS. A missing
								// "data" or "invcode" key throws, and the call then ends in
								// onFail.
								invcode = jsono.getString("invcode");
							}
							if (callBack != null) {
								callBack.onSuccess(status, msg, invcode);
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
