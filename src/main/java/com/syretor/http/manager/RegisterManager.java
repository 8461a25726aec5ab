/*
 * Registers a user with username, password and code over the https endpoint. It returns the status
 * plus either the new account id on success or the server's message on failure. A JSON parse error
 * or a transport failure goes to onFail.
 */
package com.syretor.http.manager;

import android.content.Context;

import com.syretor.http.HttpClientUtil;
import com.syretor.http.HttpStatus;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册
 */
public class RegisterManager {
	private Context context;

	public RegisterManager(Context context) {
		this.context = context;
	}

	public static interface CallBack {
		void onSuccess(int status, String msg, String id);

		void onFail();
	}

	public void toRegister(final String username, final String password,
			String code, final CallBack callBack) {
		RequestParams params = new RequestParams();
		params.put("username", username);
		params.put("password", password);
		// code is sent alongside the credentials without any check, so an empty or stale value is
		// left to the server to reject.
		params.put("code", code);

		String url = "https://api.example/?c=user&a=register";

		HttpClientUtil.post(context, url, params,
				new HttpClientUtil.HttpCallBack() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							int status = Integer.valueOf(jsonObject
									.getString("status"));
							String msg = null;
							String id = null;
							// 成功
							if (status == HttpStatus.SYS_SUCCESS) {
								JSONObject jsonObject1 = jsonObject
										.getJSONObject("data");
								// The account id is read from "data", and a success reply without
								// it throws and ends in onFail.
								id = jsonObject1.getString("id");

							} else {
								// 失败提示错误信息
								msg = jsonObject.getString("msg");
							}
							// On success id is set and msg is null, and on a failure status the
							// reverse holds.
							if (callBack != null) {
								callBack.onSuccess(status, msg, id);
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
