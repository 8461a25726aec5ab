/*
 * Sends a follow-related action from one user toward focusid, passing act and val through
 * unchanged, and reports the resulting status. The reply's "msg" is read only when status is not
 * the success value. A successful call therefore reaches onSuccess with a null msg, and a refused
 * one carries the server's reason.
 */
package com.syretor.http.manager;

import android.content.Context;

import com.syretor.http.HttpClientUtil;
import com.syretor.http.HttpStatus;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UserfocusManager {

	private Context context;
	
	public UserfocusManager(Context context) {
		this.context = context;
	}
	
	public void touserfocus(String id,String focusid, String act,String val,final CallBack callBack) {

		RequestParams params = new RequestParams();
		// The method's id argument is posted under the key "uid".
		params.put("uid", id);
		params.put("focusid", focusid);
		params.put("act", act);
		params.put("val", val);
		HttpClientUtil.post(context,"http://app.example/?c=index&a=userfocus", params,
				new HttpClientUtil.HttpCallBack() {

					@Override
					public void onSuccess(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							int status = Integer.valueOf(jsonObject.getString("status"));
							String msg = null;
							if (status != HttpStatus.SYS_SUCCESS) {
							   msg = jsonObject.getString("msg");
							}
							if (callBack != null) {
								// Called for every parsed status; only JSON errors and transport
								// failures go to onFail.
								callBack.onSuccess(status,msg);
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

		void onSuccess(int status,String msg);

		void onFail();

	}
}
