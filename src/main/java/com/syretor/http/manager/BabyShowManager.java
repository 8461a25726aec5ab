/*
 * Fetches one page of the home-page show list. tobabyshowf posts page, pagesize and uid to
 * GETBABYSHOW. On a success status, Gson turns the reply's data field into a list of
 * CuteShowEntity for the callback. Any other outcome reaches the callback only as onFail, with no
 * message: a non-success status, a malformed reply or a network failure.
 */
package com.syretor.http.manager;

import android.content.Context;

import com.syretor.entity.CuteShowEntity;
import com.syretor.http.HttpApi;
import com.syretor.http.HttpClientUtil;
import com.syretor.http.HttpClientUtil.HttpCallBack;
import com.syretor.http.HttpStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 首页萌宝秀
 *
 */
public class BabyShowManager {

	private Context context;

	public BabyShowManager(Context context) {
		this.context = context;
	}

	public void tobabyshowf(int page, int pagesize,String uid,
			final CallBack callBack) {
		RequestParams params = new RequestParams();

		params.put("page", page );
		params.put("pagesize", pagesize);
		params.put("uid", uid);

		HttpClientUtil.post(context, HttpApi.GETBABYSHOW, params,
				new HttpCallBack() {

					@Override
					public void onSuccess(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							int status = Integer.valueOf(jsonObject
									.getString(HttpStatus.STATUS_KEY));
							// Failure statuses are folded into onFail, so callers can't tell a
							// server refusal from a network error.
							if (status == HttpStatus.SYS_SUCCESS) {
								Gson gson = new Gson();
								List<CuteShowEntity> showEntities = new ArrayList<CuteShowEntity>();
								// The anonymous TypeToken subclass keeps the generic element type
								// at runtime, so Gson builds CuteShowEntity objects instead of
								// generic maps.
								showEntities = gson.fromJson(jsonObject
										.getString("data"),
										new TypeToken<List<CuteShowEntity>>() {
										}.getType());

								if (callBack != null) {
									callBack.onSuccess(showEntities);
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
		public void onSuccess(List<CuteShowEntity> showEntities);

		public void onFail();
	}
}
