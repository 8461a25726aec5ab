/*
 * Fetches one picture's details for a viewing user: follow and praise flags, caption, push time,
 * the poster's nickname, avatar and baby name, the image source list and the poster's uid. Gson
 * maps "data" into a PicdetailEntity, and its nested user object supplies the three profile
 * strings. The callback receives flat values rather than the entity. A non-success status, a
 * JSONException or a transport failure ends in onFail.
 */
package com.syretor.http.manager;

import android.content.Context;

import com.syretor.entity.PicdetailEntity;
import com.syretor.http.HttpClientUtil;
import com.syretor.http.HttpStatus;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片详情
 * 
 */
public class PicdetailManager {
	private Context context;

	public PicdetailManager(Context context) {
		this.context = context;
	}

	public static interface CallBack {
		void onSuccess(String isfocus,String ispriase,
				String title, // 文字描述
				String pushtime,
				String nickname, // 昵称
				String userimg, // 头像
				String babyname, // 宝宝名字
				List<String> picsrc,
				String uid);

		void onFail();
	}

	public void topicdetail(String uid, String picid, final CallBack callBack) {
		RequestParams params = new RequestParams();
		// The picture id is sent under the key "pid", not "picid".
		params.put("pid", picid);
		params.put("uid", uid);

		String url = "http://api.example/?c=index&a=getpicdetail";

		HttpClientUtil.post(context, url, params,
				new HttpClientUtil.HttpCallBack() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							int status = Integer.valueOf(jsonObject
									.getString("status"));
							String title = null;
							String pushtime = null;
							String userimg = null;
							String nickname = null;
							String babyname = null;
							String isfocus = null;
							// This local shadows the method's uid parameter. It receives the uid
							// from the reply, not the viewer uid that was sent.
							String uid = null;
							String ispriase = null;
							List<String> groupic = null;
							// 成功
							if (status == HttpStatus.SYS_SUCCESS) {
								Gson gson = new Gson();
								PicdetailEntity picdetailEntity = gson
										.fromJson(
												jsonObject.getString("data"),
												PicdetailEntity.class);
								title = picdetailEntity.getTitle();
								uid = picdetailEntity.getUid();
								isfocus = picdetailEntity.getIsfocus();
								ispriase = picdetailEntity.getIspriase();
								pushtime = picdetailEntity.getPushtime();
								// nickname, userimg and babyname all come from the nested user
								// object inside "data", not from its top level.
								nickname = picdetailEntity.getUser()
										.getNickname();
								userimg = picdetailEntity.getUser()
										.getUserimg();
								babyname = picdetailEntity.getUser()
										.getBabyname();
								// The entity's groupic list is what the callback receives as
								// picsrc.
								groupic = picdetailEntity.getGroupic();
								if (callBack != null) {
									// The arguments follow the interface's order, with isfocus and
									// ispriase first and uid last, which differs from the order in
									// which the locals were filled.
									callBack.onSuccess(isfocus,ispriase, title,
											pushtime, nickname, userimg,
											babyname, groupic, uid);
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
