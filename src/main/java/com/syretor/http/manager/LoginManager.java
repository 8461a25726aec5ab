/*
 * Logs a user in with username and password over the https endpoint and returns profile fields
 * from the reply. On success the "data" object is read twice. org.json reads the individual
 * strings and the raw "famliyid" array, and Gson maps the same object into RecordArrEntity to get
 * those ids as a List<String>. On a failure status only msg is filled. A JSONException or a
 * transport error goes to onFail.
 */
package com.syretor.http.manager;

import android.content.Context;

import com.syretor.entity.RecordArrEntity;
import com.syretor.http.HttpClientUtil;
import com.syretor.http.HttpStatus;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录
 * 
 */
public class LoginManager {
	private Context context;

	public LoginManager(Context context) {
		this.context = context;
	}

	public static interface CallBack {
		void onSuccess(int status, String msg, String babyname, String id,JSONArray recordArr,String roleid,String babybirthday,String nickname,String userimg,List<String> arrs);

		void onFail();
	}

	public void toLogin(final String username, final String password,
			final CallBack callBack) {
		RequestParams params = new RequestParams();
		params.put("username", username);
		params.put("password", password);

		String url = "https://api.example/?c=user&a=login";

		HttpClientUtil.post(context, url, params,
				new HttpClientUtil.HttpCallBack() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							int status = Integer.valueOf(jsonObject
									.getString("status"));
							String msg = null;
							String babyname = null;
							String id = null;
							String roleid=null;
							String babybirthday=null;
							String nickname=null;
							String userimg=null;
							JSONArray recordArr = null;
							List<String> recordArrs=null;
							// 成功
							if (status == HttpStatus.SYS_SUCCESS) { 
								// Every key read below uses getString or getJSONArray, so a reply
								// missing any one of them throws. An otherwise successful login
								// then ends in onFail.
								JSONObject jsonObject1 = jsonObject.getJSONObject("data");
								babyname = jsonObject1.getString("babyname");
								nickname = jsonObject1.getString("nickname");
								userimg = jsonObject1.getString("userimg");
								id = jsonObject1.getString("id");
								roleid = jsonObject1.getString("roleid");
								babybirthday = jsonObject1.getString("babybirthday");
								// The key is spelled "famliyid", both in the reply and in
								// RecordArrEntity.getFamliyid, and both places must keep that
								// spelling.
								recordArr = jsonObject1.getJSONArray("famliyid");		
								// Gson reparses the whole "data" text, so the family ids reach the
								// callback twice: as the JSONArray recordArr and as the
								// List<String> arrs.
								Gson gson = new Gson();
				                RecordArrEntity rsEntity = gson.fromJson(
				                		jsonObject.getString("data"), RecordArrEntity.class);
				                recordArrs = rsEntity.getFamliyid();
							} else {
								// 失败提示错误信息
								msg = jsonObject.getString("msg");
							}
							// On a failure status every profile field and both lists are null, and
							// only status and msg carry information.
							if (callBack != null) {
								callBack.onSuccess(status, msg, babyname, id,recordArr,roleid,babybirthday,nickname,userimg,recordArrs);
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
