/*
 * Submits profile details and an optional photo to SETUSERINFO. tocodeinfo fills in uid, nickname,
 * baby name, birthday and role id, then compresses the photo on a background thread. If
 * compression returns a path, the file is attached as upfile; if it returns null, the form is
 * posted without a photo. The parsed reply reaches the callback as a status plus msg, and msg is
 * present only on failure. params and callBack are fields, so each instance handles one submission
 * at a time.
 */
package com.syretor.http.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.syretor.http.HttpApi;
import com.syretor.http.HttpClientUtil;
import com.syretor.http.HttpClientUtil.HttpCallBack;
import com.syretor.http.HttpStatus;
import com.syretor.tool.CompressImage;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 数据填写
 * 
 */
public class CodeInfoManager {

	private CallBack callBack;
	private Context context;
	private RequestParams params;

	public CodeInfoManager(Context context) {
		this.context = context;
	}

	public void tocodeinfo(String uid, String nickname, String babyname,
			String babybirthday, String upfile,String roleid, CallBack callBack) {
		this.callBack = callBack;
		params = new RequestParams();

		params.put("uid", uid);
		params.put("nickname", nickname);
		params.put("babyname", babyname);
		params.put("babybirthday", babybirthday);
		params.put("roleid", roleid);

		new CompressImageTask().execute(upfile);
	}

	// 压缩图片
	private class CompressImageTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... paths) {
			CompressImage image = new CompressImage();
			return image.saveBitmapFile(paths[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result still lets the text fields go out: for example, result null gives file
			// null, so no upfile is added and the form goes straight to post.
			File file = result == null ? null : new File(result);

			// The try belongs only to this if, so a file that can't be opened stops with onFail
			// before any request is sent.
			if (file != null) try {
				params.put("upfile", file);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				if (callBack != null) {
					callBack.onFail();
				}
				return;
			}

			HttpClientUtil.post(context, HttpApi.SETUSERINFO, params,
					new HttpCallBack() {

						@Override
						public void onSuccess(String response) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								int status = Integer.valueOf(jsonObject
										.getString(HttpStatus.STATUS_KEY));

								String msg = null;
								// For example, status 1 leaves msg null, while status 0 reads msg,
								// and a missing msg turns into onFail.
								if (status != HttpStatus.SYS_SUCCESS) {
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

						@Override
						public void onFail() {
							if (callBack != null) {
								callBack.onFail();
							}
						}
					});
		}
	}

	/**
	 * onSuccess only means the reply parsed; the status decides whether the server accepted it.
	 */
	public interface CallBack {
		public void onSuccess(int status, String msg);

		public void onFail();
	}
}
