/*
 * Stand-in for the Umeng social SDK's platform list (the SDK can't be had here).
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Only five of the SDK's many platforms are listed.
	 */
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
