/*
 * Asks the server to send a text message to a phone number. toaendmsginfo posts the number as p to
 * SENDMSGINFO and passes the parsed reply to the callback. It keeps no per-request fields, and the
 * callback is captured by the inner handler, so calls on one instance don't interfere.
 */
package com.syretor.http.manager;

import android.content.Context;

import com.syretor.http.HttpApi;
import com.syretor.http.HttpClientUtil;
import com.syretor.http.HttpClientUtil.HttpCallBack;
import com.syretor.http.HttpStatus;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 发短信
 * 
 */
public class AendmsgInfoManager {

	private Context context;

	public AendmsgInfoManager(Context context) {
		this.context = context;
	}

	public void toaendmsginfo(String phone, final CallBack callBack) {
		RequestParams params = new RequestParams();

		params.put("p", phone);

		HttpClientUtil.post(context, HttpApi.SENDMSGINFO, params,
				new HttpCallBack() {

					@Override
					public void onSuccess(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							int status = Integer.valueOf(jsonObject
									.getString(HttpStatus.STATUS_KEY));

							String msg = null;
							// msg is read only when the status is not success, so a success reply
							// needs no msg field. A failure reply without msg ends in onFail
							// instead.
							if (status != HttpStatus.SYS_SUCCESS) {
								msg = jsonObject.getString("msg");

							}
							if (callBack != null) {
								callBack.onSuccess(status, msg);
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

	public interface CallBack {
		public void onSuccess(int status, String msg);

		public void onFail();
	}
}
