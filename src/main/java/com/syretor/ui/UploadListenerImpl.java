/*
 * On success, rebuilds the profile form from SetUserinfoActivity's views and sends it with the
 * uploaded url. sex is 1 only when the button reads R.string.man, otherwise 2, and with no chosen
 * city the id sent is 0. On failure, shows an error dialog.
 */
package com.syretor.ui;

import com.alibaba.sdk.android.media.upload.UploadListener;

/**
 * 头像上传完成后，以上传后的地址提交个人信息；失败时提示。
 */
public class UploadListenerImpl implements UploadListener {
	private final SetUserinfoActivity activity;

	public UploadListenerImpl(SetUserinfoActivity activity) {
		this.activity = activity;
	}

	public void onSuccess(String url) {
		int sex = activity.btnSex.getText().toString().equals(activity.getResources().getString(R.string.man)) ? 1 : 2;
		activity.netSetUserinfo(activity.mMengApplication.LoginUser.id, activity.etNickname.getText().toString(), sex,
				activity.city != null ? activity.city.id : 0, activity.etRemark.getText().toString(), url);
	}

	public void onFail(int code, String msg) {
		activity.mengDialog.showDialogerror("上传图片失败", 2000);
	}

	public void onProgress(long total, long finish) {
	}
}
