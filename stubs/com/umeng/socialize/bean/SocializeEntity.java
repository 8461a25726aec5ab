/*
 * Stand-in for the Umeng social SDK's share entity (the SDK can't be had here): what one share
 * sent, handed to the SnsPostListener.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.media.BaseShareContent;

public class SocializeEntity {
	public final String descriptor;
	public final SHARE_MEDIA platform;
	public final String title;
	public final String text;
	public final String targetUrl;
	public final String image;

	public SocializeEntity(String descriptor, SHARE_MEDIA platform, BaseShareContent content) {
		this.descriptor = descriptor;
		this.platform = platform;
		this.title = content == null ? null : content.getTitle();
		this.text = content == null ? null : content.getShareContent();
		this.targetUrl = content == null ? null : content.getTargetUrl();
		this.image = content == null || content.getShareImage() == null ? null : content.getShareImage().toUrl();
	}

	public boolean isEmpty() {
		return text == null && targetUrl == null && image == null;
	}

	@Override
	public String toString() {
		return platform + ": " + title + " | " + text + " | " + targetUrl + " | " + image;
	}
}
