/*
 * Loads one page of show posts from the users a uid follows and maps them to CuteShowEntity. The
 * page, page size and uid are posted. The status is checked with org.json, and on success the
 * "data" text is mapped by Gson into a typed list. Every other outcome, whether a bad status,
 * malformed JSON or a network failure, is reported as onFail with no detail.
 */
package com.syretor.http.manager;

import android.content.Context;

import com.syretor.entity.CuteShowEntity;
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
 * 我的关注-秀一下 focususershow
 * 
 */
public class FocususerShowManager {
	private Context context;

	public FocususerShowManager(Context context) {
		this.context = context;
	}

	public static interface CallBack {
		void onSuccess(List<CuteShowEntity> CuteShowEntityList);

		void onFail();
	}

	public void toFocususerShow(int page, int pagesize,String uid, final CallBack callBack) {
		RequestParams params = new RequestParams();
		// page and pagesize are sent exactly as given, with no range check, so zero or negative
		// values reach the server unchanged.
		params.put("page",page);
		params.put("pagesize",pagesize);
		params.put("uid", uid);

		String url = "http://api.example/?c=focus&a=getfocususershow";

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
								List<CuteShowEntity> CuteShowEntityList = new ArrayList<CuteShowEntity>();

								// Gson's result replaces the placeholder list. The TypeToken
								// carries the CuteShowEntity element type, which erasure would
								// otherwise lose.
								CuteShowEntityList = gson.fromJson(
										jsonObject.getString("data"),
										new TypeToken<List<CuteShowEntity>>() {
										}.getType());
								if (callBack != null) {
									callBack.onSuccess(CuteShowEntityList);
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
