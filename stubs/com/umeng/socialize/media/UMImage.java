/*
 * Stand-in for the Umeng social SDK's share image (the SDK can't be had here): an image given by
 * URL (or path) or by a drawable resource of the app.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public UMImage(Context context, int resId) {
		this.url = "android.resource://" + context.getPackageName() + "/" + resId;
	}

	public String toUrl() {
		return url;
	}
}
