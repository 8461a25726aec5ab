/*
 * Fetches a user's family members by uid and hands the parsed fields to a caller-supplied
 * CallBack. tofamilyuser posts the uid through HttpClientUtil. The anonymous HttpCallBack then
 * parses the JSON reply: on a success status it copies six relative fields out of the "data"
 * array, and otherwise it takes the "msg" text. Any JSONException, and any transport failure that
 * HttpClientUtil reports, ends in CallBack.onFail.
 */
package com.syretor.http.manager;

import android.content.Context;

import com.syretor.http.HttpClientUtil;
import com.syretor.http.HttpStatus;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家庭成员
 * 
 */
public class FamilYuserManager {
	/**
	 * Set once by the constructor and passed to every HttpClientUtil.post call this manager makes.
	 */
	private Context context;

	public FamilYuserManager(Context context) {
		this.context = context;
	}

	public static interface CallBack {
		void onSuccess(int status, String msg, String father, String mather,
				String grandpa, String grandma, String grandfather,
				String grandmother);

		void onFail();
	}

	public void tofamilyuser(String uid, final CallBack callBack) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);

		String url = "http://api.example/?c=user&a=getfamilyuser";

		HttpClientUtil.post(context, url, params,
				new HttpClientUtil.HttpCallBack() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							int status = Integer.valueOf(jsonObject
									.getString("status"));
							String msg = null;
							String father = null;
							String mather = null;

							String grandpa = null;
							String grandma = null;
							String grandfather = null;
							String grandmother = null;
							// 成功
							if (status == HttpStatus.SYS_SUCCESS) {
								JSONArray arr = jsonObject.getJSONArray("data");

								// Each element overwrites the six variables, so only the last
								// entry of "data" reaches the callback. An empty array leaves all
								// six null while status still reports success.
								for (int i = 0; i < arr.length(); i++) {
									JSONObject temp = (JSONObject) arr.get(i);
									father = temp.getString("father");
									mather = temp.getString("mather");
									grandpa = temp.getString("grandpa");
									grandma = temp.getString("grandma");
									grandfather = temp.getString("grandfather");
									grandmother = temp.getString("grandmother");
								}

							} else {
								// 失败提示错误信息
								msg = jsonObject.getString("msg");
							}
							// Both a success and a server-side error go through onSuccess, so
							// callers must check status. On success msg is null, and on error the
							// relative fields are null.
							if (callBack != null) {
								callBack.onSuccess(status, msg, father, mather,
										grandpa, grandma, grandfather,
										grandmother);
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
