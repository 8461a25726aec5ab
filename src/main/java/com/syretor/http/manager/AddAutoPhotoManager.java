/*
 * Uploads one photo with a user id and a JSON array of times. toaddautophoto stores the callback
 * and builds the request params, then an AsyncTask compresses the image file in the background.
 * Its onPostExecute attaches the compressed file and posts the request. The server's status and
 * msg are passed to the callback, and JSON errors and transport failures both end in onFail. The
 * params and callBack fields are shared between the call and the task, so a second call made
 * before the first task finishes replaces them for both.
 */
package com.syretor.http.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.syretor.http.HttpClientUtil;
import com.syretor.http.HttpStatus;
import com.syretor.tool.CompressImage;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAutoPhotoManager {

	private CallBack callBack;

	private Context context;
	private RequestParams params;
	
	public AddAutoPhotoManager(Context context) {
		this.context = context;
	}
	public void toaddautophoto(String uid,JSONArray ctime,String upfile0,CallBack callBack) {
		this.callBack = callBack;
		params = new RequestParams();
		params.put("uid", uid);
		params.put("ctime", ctime);
		new CompressImageTask().execute(upfile0);
		
	}
	/**
	 * Compresses the image off the main thread, then uploads it.
	 */
	private class CompressImageTask extends AsyncTask<String, Void, String>{
		  
	    @Override  
	    protected String doInBackground(String... paths) {  
	        return new CompressImage().saveBitmapFile(paths[0]);  
	    }  
	      
	    @Override  
	    protected void onPostExecute(String result) {  
	        super.onPostExecute(result);  
	        File upFile = new File(result);
			try {
				params.put("upfile0", upFile);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				// If the compressed file can't be attached, the request is dropped and the
				// callback is never called.
				return;
			}
		HttpClientUtil.post(context,
				"http://photos.example/?c=grow&a=addautophoto", params,
				new HttpClientUtil.HttpCallBack() {
					@Override
					public void onSuccess(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							int status = Integer.valueOf(jsonObject.getString("status"));
							String msg;
							if (status == HttpStatus.SYS_SUCCESS) {
								msg = jsonObject.getString("msg");
							} else {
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
	 public interface CallBack {
			public void onSuccess(int status, String msg);
			public void onFail();
	 }
}
