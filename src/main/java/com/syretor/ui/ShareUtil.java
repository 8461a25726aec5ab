/*
 * Shares one image, text, title and link through the Umeng social SDK. The setters only store
 * values. fill copies them into a platform content object and registers it with mController, so
 * the setters must be called before shareWX, shareQQz or share. shareWX and shareQQz post straight
 * to one platform. share fills both contents and opens the picker, limited to WeChat Moments and
 * QZone.
 */
package com.syretor.ui;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;

/**
 * 分享工具：把同一份图片、文字、标题和链接分享到微信朋友圈或QQ空间。
 */
public class ShareUtil {
	/**
	 * Public so callers can reach the same controller that holds the registered share media.
	 */
	public final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private final Activity activity;
	private UMImage image;
	private String text;
	private String title;
	private String targetUrl;

	public ShareUtil(Activity activity) {
		this.activity = activity;
	}

	public void setImage(UMImage image) {
		this.image = image;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/** 分享到微信朋友圈 */
	public void shareWX(SnsPostListener listener) {
		post(new CircleShareContent(), listener);
	}

	/** 分享到QQ空间 */
	public void shareQQz(SnsPostListener listener) {
		post(new QZoneShareContent(), listener);
	}

	/** 打开分享面板（朋友圈、QQ空间） */
	public void share() {
		fill(new CircleShareContent());
		fill(new QZoneShareContent());
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE);
		mController.openShare(activity, false);
	}

	/** QQ授权页返回的结果；本分享不经授权页，无需处理 */
	public void onResult(int requestCode, int resultCode, Intent data) {
	}

	private void post(BaseShareContent content, SnsPostListener listener) {
		fill(content);
		// The target platform comes from the content's own type, so one helper serves both WeChat
		// Moments and QZone.
		mController.postShare(activity, content.getTargetPlatform(), listener);
	}

	private void fill(BaseShareContent content) {
		content.setShareImage(image);
		content.setShareContent(text);
		content.setTitle(title);
		content.setTargetUrl(targetUrl);
		mController.setShareMedia(content);
	}
}
