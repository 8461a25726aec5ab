/*
 * Stand-in for the Umeng social SDK's QZone share content (the SDK can't be had here).
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneShareContent extends BaseShareContent {
	@Override
	public SHARE_MEDIA getTargetPlatform() {
		return SHARE_MEDIA.QZONE;
	}
}
