/*
 * Fetches the push-message list for a user's followed content by uid and delivers it as
 * FocusMemsgEntity objects. The JSON envelope is read with org.json only to get the status. The
 * "data" value is then handed to Gson as text and mapped into a typed list. A non-success status,
 * a JSONException or a transport failure each end in onFail, so the server's msg text never
 * reaches the caller.
 */
package com.syretor.http.manager;

import android.content.Context;

import com.syretor.entity.FocusMemsgEntity;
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
 * 我的关注-信息推送 focusmemsg
 * 
 */
public class FocusMemsgManager {
	private Context context;

	public FocusMemsgManager(Context context) {
		this.context = context;
	}

	public static interface CallBack {
		void onSuccess(List<FocusMemsgEntity> FocusMemsgEntityList);

		void onFail();
	}

	public void tofocusmemsg(String uid, final CallBack callBack) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);

		String url = "http://api.example/?c=person&a=focusmemsg";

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
								// This empty list is replaced by Gson's result on the next
								// statement, so the callback receives whatever Gson returns for
								// "data".
								List<FocusMemsgEntity> FocusMemsgEntityList = new ArrayList<FocusMemsgEntity>();

								// The anonymous TypeToken subclass keeps the generic element type
								// at runtime, so Gson builds FocusMemsgEntity objects rather than
								// untyped maps.
								FocusMemsgEntityList = gson.fromJson(
										jsonObject.getString("data"),
										new TypeToken<List<FocusMemsgEntity>>() {
										}.getType());
								if (callBack != null) {
									callBack.onSuccess(FocusMemsgEntityList);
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
