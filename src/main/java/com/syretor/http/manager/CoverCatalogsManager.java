/*
 * Talks to two photo-box actions and reports results through one shared CallBack. tocovercatalogs
 * reads a box for a user and step and returns its title, its face image and the list of cover
 * candidates. tosavephotobox saves a title and a chosen pid and reuses the same callback shape,
 * with title and faceimg null and an empty list. Both fill msg only on a success status and leave
 * it null otherwise. Both turn JSON errors or transport failure into onFail.
 */
package com.syretor.http.manager;

import android.content.Context;

import com.syretor.entity.InfoEntity;
import com.syretor.entity.SelectCoverEntity;
import com.syretor.http.HttpClientUtil;
import com.syretor.http.HttpStatus;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoverCatalogsManager {
	
	private Context context;
	
	public CoverCatalogsManager(Context context) {
		this.context = context;
	}
	public void tocovercatalogs(String uid, String step, CallBack callBack) {
		
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("step", step);
		HttpClientUtil.post(context,
				"http://photos.example/?c=grow&a=readphotobox", params,
				new HttpClientUtil.HttpCallBack() {
					@Override
					public void onSuccess(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							int status = Integer.valueOf(jsonObject.getString("status"));
							String msg = null;
							String title =null;
							String faceimg=null;
							List<SelectCoverEntity> photos = new ArrayList<SelectCoverEntity>();
							if (status == HttpStatus.SYS_SUCCESS) {
								msg = jsonObject.getString("msg");
								Gson gson = new Gson();
								// The data object is parsed twice: Gson maps it to InfoEntity to
								// get the info block's title and face image, while org.json walks
								// its list array by hand.
								InfoEntity infoEntity = gson.fromJson(jsonObject.getString("data"),
										InfoEntity.class);
								title=infoEntity.getInfo().getTitle();
								faceimg=infoEntity.getInfo().getFaceimg();
								JSONArray arr=jsonObject.getJSONObject("data").getJSONArray("list");
								for(int i=0;i<arr.length();i++){
									// Each list entry must carry both babyimg and pid, or
									// getString throws JSONException and the whole response is
									// reported as onFail, dropping entries already parsed.
									JSONObject temp=(JSONObject) arr.get(i);
									String babyimg =temp.getString("babyimg");
									String pid=temp.getString("pid");
									SelectCoverEntity photo=new SelectCoverEntity(babyimg,pid);
									photos.add(photo);
								}
							} 
							// On a non-success status the callback still fires, with msg, title
							// and faceimg null and an empty list, so callers must check status
							// first.
							if (callBack != null) {
								callBack.onSuccess(status, msg, title,faceimg,photos);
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
	
	public void tosavephotobox(String uid, String step,String title,String pid, CallBack callBack) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("step", step);
		params.put("title", title);
		params.put("pid", pid);
		HttpClientUtil.post(context,
				"http://photos.example/?c=grow&a=savephotobox", params,
				new HttpClientUtil.HttpCallBack() {
					@Override
					public void onSuccess(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							int status = Integer.valueOf(jsonObject.getString("status"));
							String msg = null;
							String title =null;
							String faceimg=null;
							// title and faceimg here shadow the method's parameters and stay null,
							// so only status and msg carry information for this request.
							List<SelectCoverEntity> photos = new ArrayList<SelectCoverEntity>();
							if (status == HttpStatus.SYS_SUCCESS) {
								msg = jsonObject.getString("msg");
							} 
							if (callBack != null) {
								callBack.onSuccess(status, msg, title,faceimg,photos);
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
		public void onSuccess(int status, String msg,String title,String faceimg,List<SelectCoverEntity> photos);
		public void onFail();
	}
	
}
