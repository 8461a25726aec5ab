/*
 * Fetches the like notifications for a user by uid and returns them as PraisuserMsgEntity objects.
 * org.json reads the status from the envelope, and on success Gson maps the "data" text into a
 * typed list. A non-success status, a JSONException or a transport failure each end in onFail, so
 * the callback never receives the server's message.
 */
package com.syretor.http.manager;

import android.content.Context;

import com.syretor.entity.PraisuserMsgEntity;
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
 * 我的赞
 * 
 */
public class PraisuserMsgManager {
	private Context context;

	public PraisuserMsgManager(Context context) {
		this.context = context;
	}

	public static interface CallBack {
		void onSuccess(List<PraisuserMsgEntity> PraisuserMsgEntityList);

		void onFail();
	}
/**
 * 我的赞
 * @param uid
 * @param callBack
 */
	public void topraisuserMsg(String uid , final CallBack callBack) {
		RequestParams params = new RequestParams();
		// uid is the only request field, so paging and ordering are left to the server.
		params.put("uid", uid);


		String url = "http://api.example/?c=person&a=praisusermsg";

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
								List<PraisuserMsgEntity> PraisuserMsgEntityList = new ArrayList<PraisuserMsgEntity>();

								// The anonymous TypeToken preserves the generic element type, so
								// Gson builds PraisuserMsgEntity objects. Its result replaces the
								// placeholder list.
								PraisuserMsgEntityList = gson.fromJson(
										jsonObject.getString("data"),
										new TypeToken<List<PraisuserMsgEntity>>() {
										}.getType());
								if (callBack != null) {
									callBack.onSuccess(PraisuserMsgEntityList);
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
