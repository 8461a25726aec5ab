/*
 * Loads one user's profile page: counts, user fields and a page of pictures. toTuserinFo posts
 * page, pagesize, uid and act. On success, Gson maps "data" into TuserinFoEntity for the counts,
 * nickname, babyname, userimg and the pic list. The same "data" is then walked again with org.json
 * to build TuserinEntity objects holding each picture's path and id. A non-success status, a
 * JSONException or a transport failure all end in onFail.
 */
package com.syretor.http.manager;

import android.content.Context;

import com.syretor.entity.TuserinEntity;
import com.syretor.entity.TuserinFoEntity;
import com.syretor.http.HttpClientUtil;
import com.syretor.http.HttpStatus;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TuserinFoManager {
	private Context context;

	public TuserinFoManager(Context context) {
		this.context = context;
	}

	public void toTuserinFo(int page, String pagesize, String uid, String act,
			final CallBack callBack) {

		RequestParams params = new RequestParams();
		params.put("page", page);
		// page is sent as an int and pagesize as the caller's string; both reach the server as
		// form values.
		params.put("pagesize", pagesize);
		params.put("uid", uid);
		params.put("act", act);
		HttpClientUtil.post(context, "http://app.example/?c=person&a=getuserinfo", params,
				new HttpClientUtil.HttpCallBack() {

					@Override
					public void onSuccess(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							int status = Integer.valueOf(jsonObject
									.getString("status"));
							String picnum = null;
							String fansnum = null;
							String focusnum = null;
							String nickname = null;
							String babyname = null;
							String userimg = null;
							List<String> pic = null;
							String picpath = null;
							// pictures starts empty, not null, so an empty "pic" array gives
							// onSuccess an empty list.
							List<TuserinEntity> pictures = new ArrayList<TuserinEntity>();

							if (status == HttpStatus.SYS_SUCCESS) {

								Gson gson = new Gson();
								TuserinFoEntity tuserinFoEntity = gson
										.fromJson(jsonObject.getString("data"),
												TuserinFoEntity.class);
								picnum = tuserinFoEntity.getPicnum();
								fansnum = tuserinFoEntity.getFansnum();
								focusnum = tuserinFoEntity.getFocusnum();
								nickname = tuserinFoEntity.getUser()
										.getNickname();
								babyname = tuserinFoEntity.getUser()
										.getBabyname();
								userimg = tuserinFoEntity.getUser().getUserimg();
								pic = tuserinFoEntity.getPic();

								JSONObject jsonObject1 = jsonObject
										.getJSONObject("data");
								JSONArray arr = jsonObject1.getJSONArray("pic");
								for (int i = 0; i < arr.length(); i++) {
									JSONObject temp = (JSONObject) arr.get(i);
									String id = temp.getString("id");
									// These two reads discard their values. Their only effect is
									// that an entry missing "uid" or "famliyid" throws
									// JSONException, which ends in onFail.
									temp.getString("uid");
									temp.getString("famliyid");
									// picpath is overwritten on each pass. After three entries it
									// holds the third one's path; with no entries it stays null.
									picpath = temp.getString("picpath");
									TuserinEntity picture = new TuserinEntity(
											picpath, id);
									pictures.add(picture);
								}

								if (callBack != null) {
									// Both forms of the pictures are delivered: pic as Gson mapped
									// it, and pictures as the id and path pairs built above.
									callBack.onSuccess(picnum, fansnum,
											focusnum, nickname, babyname,
											userimg, pic, picpath, pictures);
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

	public interface CallBack {

		void onSuccess(String picnum, String fansnum, String focusnum,
				String nickname, String babyname, String userimg, List<String> pic,String picpath,List<TuserinEntity>pictures) ;

		void onFail();

	}
}
