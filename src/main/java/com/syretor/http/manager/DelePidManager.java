/*
 * Asks the server to delete a photo by pid within gid and passes the parsed status and msg to the
 * caller's CallBack.
 */
package com.syretor.http.manager;

import android.content.Context;

import com.syretor.http.HttpClientUtil;
import com.syretor.http.HttpStatus;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class DelePidManager {
	
	private Context context;

	public DelePidManager(Context context) {
		this.context = context;
	}
	public void todelepid(String pid,String gid,CallBack callBack) {
		RequestParams params = new RequestParams();
		params.put("pid", pid);
		params.put("gid", gid);
		HttpClientUtil.post(context,
				"http://photos.example/?c=grow&a=delepid",params, 
				new HttpClientUtil.HttpCallBack() {
					@Override
					public void onSuccess(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							int status = Integer.valueOf(jsonObject.getString("status"));
							// msg is read on both success and failure, so a response without msg
							// becomes onFail whatever its status.
							String msg;
							if (status == HttpStatus.SYS_SUCCESS) {
								msg = jsonObject.getString("msg");
								
							}else{
									msg = jsonObject.getString("msg");
							} 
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
					// Transport failures reach the caller as the same onFail used for malformed
					// responses, so the two can't be told apart.
					@Override
					public void onFail() {
						if (callBack != null) {
							callBack.onFail();
						}
					}
				});
	}
	public interface CallBack {
		public void onSuccess(int status, String msg);
		public void onFail();
	}
}
