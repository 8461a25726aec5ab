/*
 * Sends profile data to SETUSERINFO in two ways. toDataFill sends id, nickname, baby name,
 * birthday, act and role with a photo; it compresses the photo on a background thread and posts
 * once done. tocode sends id, act and an invitation code right away. Both read the reply status
 * and, on success, get a family id list from the data object through Gson's RecordArrEntity.
 * tocode also returns the four profile fields from data. Both report through the same
 * seven-argument callback, and toDataFill passes null in all four profile slots.
 */
package com.syretor.http.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.syretor.entity.RecordArrEntity;
import com.syretor.http.HttpApi;
import com.syretor.http.HttpClientUtil;
import com.syretor.http.HttpClientUtil.HttpCallBack;
import com.syretor.http.HttpStatus;
import com.syretor.tool.CompressImage;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 数据填写
 * 
 */
public class DataFillManager {

	private CallBack callBack;
	private Context context;
	private RequestParams params;

	public DataFillManager(Context context) {
		this.context = context;
	}

	public void toDataFill(String id, String nickname, String babyname,
			String babybirthday, String upfile,String act,String role, CallBack callBack) {
		// The callback and form are fields that CompressImageTask reads later, so an instance can
		// run only one photo submission at a time.
		this.callBack = callBack;
		params = new RequestParams();

		params.put("id", id);
		params.put("nickname", nickname);
		params.put("babyname", babyname);
		params.put("babybirthday", babybirthday);
		params.put("act", act);
		params.put("role", role);

		new CompressImageTask().execute(upfile);
	}

	/**
	 * tocode builds its own local form and captures its callBack argument, so it never touches the
	 * fields that toDataFill relies on.
	 */
	public void tocode(String id,String act,String invcode, CallBack callBack) {
		RequestParams params = new RequestParams();

		params.put("id", id);
		params.put("act", act);
		params.put("invcode", invcode);

		HttpClientUtil.post(context, HttpApi.SETUSERINFO, params,
				new HttpCallBack() {

					@Override
					public void onSuccess(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							int status = Integer.valueOf(jsonObject
									.getString(HttpStatus.STATUS_KEY));

							String msg = null;
							String nickname = null;
							String babyname = null;
							String babybirthday = null;
							String roleid = null;
							List<String> recordArrs = null;
							// On success, data must hold nickname, babyname, babybirthday and
							// roleid. If any one is missing, JSONException is thrown and the
							// callback gets onFail instead of partial values.
							if (status == HttpStatus.SYS_SUCCESS) {
								JSONObject json = jsonObject.getJSONObject("data");
								 nickname = json.getString("nickname");
								 babyname = json.getString("babyname");
								 babybirthday = json.getString("babybirthday");
								 roleid = json.getString("roleid");
								// data is read twice: once as a JSONObject for the four strings,
								// and again as text for Gson, which maps the family id list
								// exposed by getFamliyid.
								Gson gson = new Gson();
								RecordArrEntity recordArrEntity = gson.fromJson(
										jsonObject.getString("data"),
										RecordArrEntity.class);
								 recordArrs = recordArrEntity.getFamliyid();
							} else {
								// On failure only msg is set; the other arguments reach the
								// callback as null.
								msg = jsonObject.getString("msg");
							}
							if (callBack != null) {
								callBack.onSuccess(status, msg, nickname, babyname, babybirthday, roleid, recordArrs);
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
			// result goes straight into File, so saveBitmapFile must return a non-null path here.
			File file = new File(result);

			try {
				params.put("upfile", file);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				// If the file can't be opened, this returns without calling the callback, so the
				// caller gets no reply for that submission.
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
								String nickname = null;
								List<String> recordArrs = null;
								// Only the family id list is taken from data here; no profile
								// fields are read.
								if (status == HttpStatus.SYS_SUCCESS) {
									Gson gson = new Gson();
									RecordArrEntity recordArrEntity = gson.fromJson(
											jsonObject.getString("data"),
											RecordArrEntity.class);
									 recordArrs = recordArrEntity.getFamliyid();
								} else {
									msg = jsonObject.getString("msg");
								}
								if (callBack != null) {
									callBack.onSuccess(status, msg, nickname, nickname, nickname, nickname, recordArrs);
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
	 * The profile arguments are filled only after a successful tocode. recordArrs comes from data
	 * when either call succeeds, and msg is set only when the status is not success.
	 */
	public interface CallBack {
		public void onSuccess(int status, String msg,String nickname,String babyname,String babybirthday,String roleid,List<String> recordArrs);

		public void onFail();
	}
}
