/*
 * Stand-in for the Umeng social SDK's share configuration (the SDK can't be had here): the
 * platforms the share board offers and the SSO handler.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
	private List<SHARE_MEDIA> platforms = Arrays.asList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE);
	private UMSsoHandler ssoHandler;

	public void setPlatforms(SHARE_MEDIA... platforms) {
		this.platforms = Arrays.asList(platforms);
	}

	public List<SHARE_MEDIA> getPlatforms() {
		return platforms;
	}

	/**
	 * The handler is only kept; this stub does no single sign-on with it.
	 */
	public void setSsoHandler(UMSsoHandler handler) {
		this.ssoHandler = handler;
	}
}
