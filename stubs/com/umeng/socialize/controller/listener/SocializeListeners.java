/*
 * Stand-in for the Umeng social SDK's listener holder (the SDK can't be had here).
 */
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

import java.util.Map;

public class SocializeListeners {
	/** Told when a share starts and how it ended (200 sent, 40000 cancelled). */
	public interface SnsPostListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
	}

	/** Login: the platform authorized the app (value has the platform's "uid"). */
	public interface UMAuthListener {
		/**
		 * Lacks the SDK's onError and onCancel, so a login here can only start and complete.
		 */
		void onStart(SHARE_MEDIA platform);

		void onComplete(Bundle value, SHARE_MEDIA platform);
	}

	/** Login: the platform user's profile, status 200 when it was read. */
	public interface UMDataListener {
		void onStart();

		void onComplete(int status, Map<String, Object> info);
	}
}
