/*
 * Sends a third-party login request and turns the server's JSON reply into a CallBack call.
 * tothirdLogin posts source, key, nickname and userimg through HttpClientUtil. The reply's
 * "status" then decides what is read: on success, babyname, id and the family id list come from
 * "data"; otherwise "msg" is read. A JSONException while parsing and a transport failure from
 * HttpClientUtil both reach the caller as onFail, and a null callBack drops every result.
 */
package com.syretor.http.manager;

import android.content.Context;

import com.syretor.entity.RecordArrEntity;
import com.syretor.http.HttpClientUtil;
import com.syretor.http.HttpStatus;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginManager {
	/**
	 * Context passed to each HttpClientUtil.post call, held for the manager's lifetime.
	 */
	private Context context;

	public ThirdLoginManager(Context context) {
		this.context = context;
	}

	public void tothirdLogin(int source, String key, String nickname,
			String userimg, final CallBack callBack) {

		RequestParams params = new RequestParams();
		params.put("source", source);
		params.put("key", key);
		params.put("nickname", nickname);
		params.put("userimg", userimg);
		HttpClientUtil.post(context, "http://app.example/?c=user&a=thirdlogin", params, new HttpClientUtil.HttpCallBack() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					int status = Integer.valueOf(jsonObject
							.getString("status"));
					String msg = null;
					String babyname = null;
					String id = null;
					List<String> recordArrs = null;
					// Only on success is "data" read twice: as a JSONObject for babyname and id,
					// and by Gson into RecordArrEntity for the list.
					if (status == HttpStatus.SYS_SUCCESS) {
						JSONObject jsonObject1 = jsonObject
								.getJSONObject("data");
						babyname = jsonObject1.getString("babyname");
						id = jsonObject1.getString("id");

						Gson gson = new Gson();
						RecordArrEntity recordArrEntity = gson.fromJson(
								jsonObject.getString("data"),RecordArrEntity.class);
						recordArrs=recordArrEntity.getFamliyid();

					} else {
						// On any other status msg holds the server text, while babyname, id and
						// recordArrs stay null.
						msg = jsonObject.getString("msg");
					}
					if (callBack != null) {
						// onSuccess fires for every parsed status, not only success, so the
						// receiver must test status itself.
						callBack.onSuccess(status, msg,babyname,id,recordArrs);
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

	/**
	 * Receiver for the login result: onSuccess carries the status plus either msg or the three
	 * data values; onFail means no parsed reply.
	 */
	public interface CallBack {

		void onSuccess(int status, String msg,String babyname,String id,List<String>recordArrs);

		void onFail();

	}
}
