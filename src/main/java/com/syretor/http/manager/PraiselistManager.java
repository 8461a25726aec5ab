/*
 * Fetches the list of likes on a picture, given the viewing uid and the picture id, and returns it
 * as PraiseOnceEntity objects. org.json reads the status, and on success Gson maps the "data" text
 * into a typed list. Any non-success status, JSON parse error or transport failure ends in onFail
 * with no detail.
 */
package com.syretor.http.manager;

import android.content.Context;

import com.syretor.entity.PraiseOnceEntity;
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
 * 图片点赞列表
 * 
 */
public class PraiselistManager {
	private Context context;

	public PraiselistManager(Context context) {
		this.context = context;
	}

	public static interface CallBack {
		void onSuccess(List<PraiseOnceEntity> PraiseOnceEntityList);

		void onFail();
	}

	public void topraiselist(String uid, String picid,
			final CallBack callBack) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		// Unlike the picture-detail request, the picture id here is sent under the key "picid".
		params.put("picid", picid);
		

		String url = "http://api.example/?c=index&a=praiselist";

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
								List<PraiseOnceEntity> PraiseOnceEntityList = new ArrayList<PraiseOnceEntity>();

								// The TypeToken carries the PraiseOnceEntity element type into
								// Gson. The parsed list replaces the empty placeholder.
								PraiseOnceEntityList = gson.fromJson(
										jsonObject.getString("data"),
										new TypeToken<List<PraiseOnceEntity>>() {
										}.getType());
								if (callBack != null) {
									callBack.onSuccess(PraiseOnceEntityList);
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
