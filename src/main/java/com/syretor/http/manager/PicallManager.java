/*
 * Loads one page of the picture gallery and returns it as PicallEntity objects. The page and page
 * size are posted with no user id. org.json reads the status, and on success Gson maps the "data"
 * text into a typed list. A non-success status, a JSON parse error or a transport failure each end
 * in onFail.
 */
package com.syretor.http.manager;

import android.content.Context;

import com.syretor.entity.PicallEntity;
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
 * 图库
 * 
 */
public class PicallManager {
	private Context context;

	public PicallManager(Context context) {
		this.context = context;
	}

	public static interface CallBack {
		void onSuccess(List<PicallEntity> picallEntities);

		void onFail();
	}

	public void toPicall(int page,String pagesize, final CallBack callBack) {
		RequestParams params = new RequestParams();
		// page is an int and pagesize a String, and both are sent as form values. Callers pass the
		// size as text, for example "20".
		params.put("page", page);
		params.put("pagesize", pagesize);

		String url = "http://api.example/?c=show&a=getpicall";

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
								List<PicallEntity> picallEntities = new ArrayList<PicallEntity>();

								// The TypeToken keeps the PicallEntity element type, so Gson
								// builds typed objects. The result replaces the empty placeholder
								// list.
								picallEntities = gson.fromJson(
										jsonObject.getString("data"),
										new TypeToken<List<PicallEntity>>() {
										}.getType());
								if (callBack != null) {
									callBack.onSuccess(picallEntities);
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
