/*
 * Records a like on a picture. It posts the liking user, the picture and the picture's sender,
 * then returns status and, on failure, the server message. A JSON parse error or a transport
 * failure goes to onFail.
 */
package com.syretor.http.manager;

import android.content.Context;

import com.syretor.http.HttpClientUtil;
import com.syretor.http.HttpStatus;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片点赞
 * 
 */
public class PraiseincManager {
	private Context context;

	public PraiseincManager(Context context) {
		this.context = context;
	}

	public static interface CallBack {
		void onSuccess(int status, String msg);

		void onFail();
	}

	public void topraiseinc(String id, String picid, String senduid,
			final CallBack callBack) {
		RequestParams params = new RequestParams();
		// id is sent as "uid", and senduid travels as a separate key, so the two users are kept
		// apart in the request.
		params.put("uid", id);
		params.put("picid", picid);
		params.put("senduid", senduid);

		String url = "http://api.example/?c=index&a=praiseinc";

		HttpClientUtil.post(context, url, params,
				new HttpClientUtil.HttpCallBack() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							int status = Integer.valueOf(jsonObject
									.getString("status"));
							String msg = null;

							// msg is required only when the like is refused. A refusal with no
							// "msg" key throws and ends in onFail.
							if (status != HttpStatus.SYS_SUCCESS) {
								msg = jsonObject.getString("msg");
							}
							// Success and refusal both arrive here, and status tells them apart,
							// with msg null on success.
							if (callBack != null) {
								callBack.onSuccess(status, msg);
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
