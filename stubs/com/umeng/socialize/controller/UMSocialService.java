/*
 * Stand-in for the Umeng social SDK's share service (the SDK can't be had here). No WeChat or QQ
 * app is reachable, so a share is "sent" to the stand-in's outbox (shares) and its outcome is
 * reported as the SDK does: to the listeners (code 200 when there is something to share, 40000
 * when there is nothing: text, link and image all empty) and by a toast.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {
	/** Every share sent through any service, oldest first. */
	public static final List<SocializeEntity> shares = new ArrayList<SocializeEntity>();

	private final String descriptor;
	private final SocializeConfig config = new SocializeConfig();
	private final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
	private final List<SnsPostListener> listeners = new ArrayList<SnsPostListener>();

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/** Sets the content shared to the content's platform. */
	public void setShareMedia(BaseShareContent content) {
		contents.put(content.getTargetPlatform(), content);
	}

	public void registerListener(SnsPostListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregisterListener(SnsPostListener listener) {
		listeners.remove(listener);
	}

	/** The share board: shares to each platform the config lists. */
	public void openShare(Context context, boolean forceLogin) {
		// Shares to every listed platform in turn with no board shown, unlike the SDK, where the
		// user picks one platform.
		for (SHARE_MEDIA platform : config.getPlatforms()) {
			postShare(context, platform, null);
		}
	}

	/*
	 * Login: the platform account signed in on this device (derived from the platform and the
	 * device's ANDROID_ID) authorizes the app and gives its profile.
	 */
	private static String platformUid(Context context, SHARE_MEDIA platform) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return platform.name().toLowerCase() + "_" + (device == null ? "device" : device);
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform,
			com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		Bundle value = new Bundle();
		value.putString("uid", platformUid(context, platform));
		listener.onComplete(value, platform);
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener listener) {
		listener.onStart();
		String uid = platformUid(context, platform);
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("uid", uid);
		info.put("screen_name", (platform == SHARE_MEDIA.QQ ? "QQ用户" : "微信用户") + uid.substring(uid.length() - 4));
		// Gender and picture are fixed here, while the SDK returns the signed-in user's own
		// profile.
		info.put("gender", "男");
		info.put("profile_image_url", "");
		listener.onComplete(200, info);
	}

	/** Shares this service's content for the platform and reports the outcome. */
	public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		List<SnsPostListener> told = new ArrayList<SnsPostListener>(listeners);
		if (listener != null && !told.contains(listener)) {
			told.add(listener);
		}
		for (SnsPostListener l : told) {
			l.onStart();
		}
		BaseShareContent content = contents.get(platform);
		SocializeEntity entity = new SocializeEntity(descriptor, platform, content);
		int code = entity.isEmpty() ? 40000 : 200;
		if (code == 200) {
			synchronized (shares) {
				shares.add(entity);
			}
		}
		Toast.makeText(context, code == 200 ? "分享成功" : "分享已取消", Toast.LENGTH_SHORT).show();
		for (SnsPostListener l : told) {
			l.onComplete(platform, code, entity);
		}
	}
}
