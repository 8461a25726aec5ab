/*
 * Publishes a post with several pictures. toAddpic puts id, title, the private flag and the two
 * JSON arrays into a form, then compresses all image paths on a background thread. On completion,
 * each compressed file is attached as upfile plus its index, and the form is posted to ADDPIC. The
 * reply is parsed into a status and message for the callback. params and callBack are fields, so
 * each instance serves one upload at a time.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 发布文章管理
 * 
 */
public class AddpicManager {

	private CallBack callBack;
	private Context context;
	private RequestParams params;

	public AddpicManager(Context context) {
		this.context = context;
	}

	public void toAddpic(String id, String title, String isprivate,
			String[] upfile, JSONArray jsonmark, JSONArray fid,
			CallBack callBack) {
		this.callBack = callBack;
		params = new RequestParams();

		params.put("id", id);
		params.put("title", title);
		params.put("isprivate", isprivate);
		params.put("jsonmark", jsonmark);
		params.put("fid", fid);

		// The whole array is passed as varargs, so doInBackground receives every path in one call.
		new CompressImageTask().execute(upfile);
	}

	// 压缩图片
	private class CompressImageTask extends AsyncTask<String, Void, String[]> {

		@Override
		protected String[] doInBackground(String... paths) {
			CompressImage image = new CompressImage();
			return image.saveBitmapFiles(paths);
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if (result != null) {
				// Field names follow the result index, so a null entry is skipped but leaves a
				// gap: for example, results [a, null, c] give upfile0 and upfile2.
				for (int i = 0; i < result.length; i++) {
					String temp = result[i];
					if (temp != null) {
						File file = new File(temp);
						// A non-null path whose file is missing or empty stops the whole upload
						// with onFail, so a partial set of pictures is never sent.
						if (file.exists() && file.length() > 0) {
							try {
								params.put("upfile" + i, file);
							} catch (FileNotFoundException e1) {
								e1.printStackTrace();
								if (callBack != null) {
									callBack.onFail();
								}
								return;
							}
						} else {
							if (callBack != null) {
								callBack.onFail();
							}
							return;
						}
					}
				}
			}
			System.out.println("------params-----" + params);
			HttpClientUtil.post(context, HttpApi.ADDPIC, params,
					new HttpCallBack() {

						@Override
						public void onSuccess(String response) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								int status = Integer.valueOf(jsonObject
										.getString(HttpStatus.STATUS_KEY));

								String msg = null;
								// Here msg is read on success, so a success reply must carry msg
								// or the JSONException path reports onFail; on any other status
								// msg stays null.
								if (status == HttpStatus.SYS_SUCCESS) {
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
	 * Results arrive on the thread HttpClientUtil uses for its callbacks.
	 */
	public interface CallBack {
		public void onSuccess(int status, String msg);

		public void onFail();
	}
}
