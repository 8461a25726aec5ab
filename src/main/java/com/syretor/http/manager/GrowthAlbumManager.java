/*
 * Fetches the photo album of one growth stage for a user. togrowthalbum posts the uid and step
 * through HttpClientUtil and parses the JSON reply. When the status equals HttpStatus.SYS_SUCCESS,
 * Gson converts the "data" array into GrowthAlbumEntity objects for CallBack.onSuccess; any other
 * status, unparsable JSON or transport failure goes to CallBack.onFail.
 */
package com.syretor.http.manager;

import android.content.Context;

import com.syretor.entity.GrowthAlbumEntity;
import com.syretor.http.HttpClientUtil;
import com.syretor.http.HttpStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GrowthAlbumManager {

	/**
	 * Used only to hand to HttpClientUtil.post for each request.
	 */
	private Context context;

	public GrowthAlbumManager(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 获取某一成长阶段的相册
	 * 
	 * @param uid
	 * @param step
	 * @param callBack
	 */
	public void togrowthalbum(String uid, String step, final CallBack callBack) {
		final RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("step", step);

		HttpClientUtil.post(context, "http://api.example/?c=grow&a=picdetail", params,
				new HttpClientUtil.HttpCallBack() {

					@Override
					public void onSuccess(String response) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);

							// The status field is read as a string and converted to an int before
							// the comparison, so a reply like "status":"1" and "status":1 are
							// treated alike.
							int status = Integer.valueOf(jsonObject
									.getString("status"));

							if (status == HttpStatus.SYS_SUCCESS) {

								Gson gson = new Gson();
								List<GrowthAlbumEntity> list = new ArrayList<GrowthAlbumEntity>();
								// The TypeToken keeps the generic element type, so Gson builds
								// GrowthAlbumEntity objects rather than untyped maps.
								list = gson
										.fromJson(
												jsonObject.getString("data"),
												new TypeToken<List<GrowthAlbumEntity>>() {
												}.getType());

								// The callback may be null on every path; a null one simply drops
								// the result.
								if (callBack != null) {

									callBack.onSuccess(list);
								}

							} else if (callBack != null) {
								callBack.onFail();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed body or a missing "status" or "data" key ends here and
							// is reported like a server failure.
							if (callBack != null) {
								callBack.onFail();
							}
						}

					}

					@Override
					public void onFail() {
						// Transport failures are forwarded unchanged, so the caller cannot tell
						// them apart from a bad status.
						if (callBack != null) {
							callBack.onFail();
						}
					}
				});

	}

	public interface CallBack {
		public abstract void onSuccess(List<GrowthAlbumEntity> list);

		public abstract void onFail();

	}
}
