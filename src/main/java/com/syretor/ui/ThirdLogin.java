/*
 * Two-step third-party login through Umeng. doOauthVerify authorizes the app, then getPlatformInfo
 * fetches the profile, and the listener set by setLoginListener gets the result. setLoginListener
 * must be called before WXlogin or QQlogin, since every outcome calls the listener directly.
 */
package com.syretor.ui;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

/**
 * 第三方登录（微信、QQ）：平台授权后读取平台资料，以 User（OpenID、nickname、sex、cdnuserimg）交给监听者；
 * 失败时 userinfo 为 null。
 */
public class ThirdLogin {
	public interface OnLoginListener {
		void onComplete(int status, SHARE_MEDIA platform, User userinfo);
	}

	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
	private OnLoginListener loginListener;

	public void setLoginListener(OnLoginListener listener) {
		loginListener = listener;
	}

	public void WXlogin(Activity activity) {
		login(activity, SHARE_MEDIA.WEIXIN);
	}

	public void QQlogin(Activity activity) {
		login(activity, SHARE_MEDIA.QQ);
	}

	private void login(final Activity activity, SHARE_MEDIA platform) {
		mController.doOauthVerify(activity, platform, new SocializeListeners.UMAuthListener() {
			public void onStart(SHARE_MEDIA platform) {
			}

			public void onComplete(Bundle value, final SHARE_MEDIA platform) {
				// A missing Bundle or an empty uid ends the flow with status 0 and no user; the
				// profile step never runs.
				final String uid = value == null ? null : value.getString("uid");
				if (uid == null || uid.length() == 0) {
					loginListener.onComplete(0, platform, null);
					return;
				}
				mController.getPlatformInfo(activity, platform, new SocializeListeners.UMDataListener() {
					public void onStart() {
					}

					public void onComplete(int status, Map<String, Object> info) {
						if (status != 200 || info == null) {
							loginListener.onComplete(status, platform, null);
							return;
						}
						User user = new User();
						// OpenID is the uid from the authorization step, not a value from the
						// profile map.
						user.OpenID = uid;
						user.nickname = String.valueOf(info.get("screen_name"));
						user.cdnuserimg = String.valueOf(info.get("profile_image_url"));
						// Only the exact gender value 女 gives 2. Any other value, including an
						// absent one, gives 1, following User.sex.
						user.sex = "女".equals(info.get("gender")) ? 2 : 1;
						loginListener.onComplete(status, platform, user);
					}
				});
			}
		});
	}
}
