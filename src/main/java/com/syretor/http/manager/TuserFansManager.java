/*
 * Fetches the fan list of one user and delivers it as TuserFansEntity objects. toTuserFans posts
 * the uid. On the success status, Gson reads the "data" array into a list. Every other outcome
 * becomes onFail with no detail: another status, a JSONException or a transport failure. The
 * callback is optional, and results are discarded when it is null.
 */
package com.syretor.http.manager;

import android.content.Context;

import com.syretor.entity.TuserFansEntity;
import com.syretor.http.HttpClientUtil;
import com.syretor.http.HttpStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TuserFansManager {
	private Context context;

	public TuserFansManager(Context context) {
		this.context = context;
	}

	public void toTuserFans(String uid, final CallBack callBack) {

		RequestParams params = new RequestParams();
		params.put("uid", uid);
		HttpClientUtil.post(context, "http://app.example/?c=person&a=getuserfans", params,
				new HttpClientUtil.HttpCallBack() {

					@Override
					public void onSuccess(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							int status = Integer.valueOf(jsonObject
									.getString("status"));

							if (status == HttpStatus.SYS_SUCCESS) {
								
								Gson gson = new Gson();
								// The empty ArrayList is replaced on the next line. The anonymous
								// TypeToken subclass keeps the generic element type, so Gson
								// builds TuserFansEntity items rather than raw maps.
								List<TuserFansEntity> list = new ArrayList<TuserFansEntity>();
								list=gson.fromJson(jsonObject.getString("data"), new TypeToken<List<TuserFansEntity>>(){}.getType()); 

								if (callBack != null) {
									callBack.onSuccess(list);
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

	public interface CallBack {

		void onSuccess(List<TuserFansEntity> list);

		void onFail();

	}
}
