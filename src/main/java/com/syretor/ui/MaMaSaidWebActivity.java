/*
 * Shows one article: a header image in a pull-to-zoom scroll view above a WebView that loads the
 * article page by id. Through a JavaScript object named "ncp", the page can open an item in the
 * trade SDK's detail screen, and once loaded the page receives a stat call with the id. Links off
 * the server's host go to the system. The like button toggles a counter on the server and flips
 * local state only on success. loadViewForCode must build the views before initViewDate configures
 * the WebView.
 */
package com.syretor.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.android.volley.VolleyError;
import com.syretor.ui.myview.PullToZoomScrollViewEx;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

/**
 * 妈妈说详情WEB
 */
public class MaMaSaidWebActivity extends BaseActivity {

	@Override
	protected int getLayoutID() {
		return R.layout.activity_mamasaidweb;
	}

	@Override
	protected void initView() {
		ivZan = (ImageView) findViewById(R.id.ivZan);
		mPullToZoomScrollViewEx = (PullToZoomScrollViewEx) findViewById(R.id.ScrollView);

		// The WebView and header image are not in the layout. loadViewForCode inflates them, so
		// every later step needs it to run here.
		loadViewForCode();

		CreateDialog();
	}

	@Override
	protected void initIntent(Intent it) {
		if (it != null) {
			Image_url = it.getStringExtra(MaMaSaidWebActivity.INTENT_IMAGE_URL);
			// A missing id extra becomes 0 and is still used in the page, like and share URLs.
			mamaSidid = it.getIntExtra(MaMaSaidWebActivity.INTENT_URL_ID, 0);
		}
	}

	@Override
	protected void initDate() {
		// true means the next like tap sends "inc".
		isstat = true;
		mImageLoader = ImageHelper.getImageLoader(this);
		mImageOptions = ImageHelper.getImageOptions();
	}

	@Override
	protected void initViewDate() {

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(webViewClient);
		webView.addJavascriptInterface(new JsBridge(this), "ncp");

		// For id 15, the loaded path ends in mumid/15/op/2.
		String url = MAMASIDE_URL + mamaSidid + "/op/2";
		webView.loadUrl(url);

		mImageLoader.displayImage(Image_url, iv_zoom, mImageOptions);
	}

	public class JsBridge {
		public JsBridge(Context context) {
			mContxt = context;
		}

		@JavascriptInterface
		public void callOnJs2(String clickId, int type) {
			ShowTaoBao(clickId, type);
		}

		Context mContxt;
	}

	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.goBack:
			finish();
			break;
		case R.id.rlshare:
			ShareUtil dialog = new ShareUtil(this);
			dialog.setImage(new UMImage(this, Image_url));
			dialog.setTitle("来自萌宝秀秀的分享链接");
			dialog.setText("来自萌宝秀秀的分享链接");
			// The share target is the share path followed by the article id.
			String url = MAMASIDE_SHARE_URL + mamaSidid;
			dialog.setTargetUrl(url);
			dialog.share();
			break;
		case R.id.rlZan:
			net_zan();
			break;
		}
	}

	/**
	 * 跳转到淘宝详情页面
	 */
	public void ShowTaoBao(String openItemId, int pageSource) {

		ItemService itemService = AlibabaSDK.getService(ItemService.class);
		TaokeParams taokeParams = new TaokeParams();
		taokeParams.pid = "YOUR_TAOKE_PID";

		itemService.showTaokeItemDetailByOpenItemId(this, tradeProcessCallback,
				null, openItemId, pageSource, null, taokeParams);
	}

	TradeProcessCallback tradeProcessCallback = new TradeProcessCallback() {
		@Override
		public void onPaySuccess(TradeResult tradeResult) {

		}

		@Override
		public void onFailure(int errorCode, String error) {

		}
	};

	WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any load error replaces the header image with the fallback drawable.
			iv_zoom.setImageResource(R.drawable.no_webimage);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The page defines stat(id), so the view is recorded once it has loaded.
			view.loadUrl("javascript:stat(" + mamaSidid + ")");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Pages on the server's own host stay in the WebView. Anything else is handed to
			// another app, and returning true stops the WebView from loading it. If no app can
			// open the link, the exception is swallowed and the tap does nothing.
			if (isSiteUrl(url)) {
				return super.shouldOverrideUrlLoading(view, url);
			}
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e) {
				// 无法打开的链接忽略
			}
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {

			super.onLoadResource(view, url);
		}
	};

	WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}

		public void onReceivedTitle(WebView view, String title) {
		};
	};

	ImageView iv_zoom;
	WebView webView;

	ImageView ivZan;
	PullToZoomScrollViewEx mPullToZoomScrollViewEx;
	ImageLoader mImageLoader;
	DisplayImageOptions mImageOptions;

	boolean isstat;

	int mamaSidid;
	String Image_url;

	/**
	 * 点赞
	 */
	public void net_zan() {
		mengDialog.show("正在请求");
		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", mamaSidid + "");
		// isstat picks the direction: the first tap sends "inc", and after that succeeds the next
		// tap sends "dec".
		params.put("stat", isstat ? "inc" : "dec");
		mVolleyManage.VolleyPost(mRequestQueue, MAMASIDE_ZAN_URL, listener,
				errorListener, params, Request.Type.Null);
	}

	com.android.volley.Response.Listener<Result> listener = new com.android.volley.Response.Listener<Result>() {

		@Override
		public void onResponse(Result response) {
			mengDialog.CloseDialog();
			// The dialog closes on every response. State and icon flip only on status 1; any other
			// status or a network error leaves them unchanged.
			if (response.status == 1) {
				if (ivZan == null) {
					return;
				}
				if (isstat) {
					isstat = false;
					ivZan.setImageResource(R.drawable.btn_mabao_like_on);
				} else {
					isstat = true;
					ivZan.setImageResource(R.drawable.btn_mabao_like_normal);
				}
			}
		}
	};

	com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			mengDialog.CloseDialog();
		}
	};

	private boolean isSiteUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		Uri site = Uri.parse(ServerConfig.getUrl());
		String scheme = target.getScheme();
		// The host is compared case-insensitively with the host of ServerConfig.getUrl(), and only
		// http and https count. An https link on that host is internal; a mailto link, another
		// host, or a null URL or host is external.
		return target.getHost() != null && target.getHost().equalsIgnoreCase(site.getHost())
				&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
	}

	private void loadViewForCode() {
		iv_zoom = (ImageView) LayoutInflater.from(this).inflate(
				R.layout.item_activity_mamasaidweb_zoom_image, null, false);
		View rootView = LayoutInflater.from(this).inflate(
				R.layout.item_activity_mamasaidweb_webview, null, false);
		webView = (WebView) rootView.findViewById(R.id.webview);

		mPullToZoomScrollViewEx.setZoomView(iv_zoom);
		// The header height is the screen width divided by 2.18, truncated. A 1080-pixel-wide
		// screen gives 495 (1080/2.18 ≈ 495.4).
		mPullToZoomScrollViewEx.setHeaderViewSize(
				ScreenUtil.getScreenWidth(this),
				(int) (ScreenUtil.getScreenWidth(this) / 2.18));
		mPullToZoomScrollViewEx.setScrollContentView(rootView);
	}

	public static final String MAMASIDE_URL = ServerConfig.getUrl()
			+ "/Taobao/MumDetail/mumid/";
	public static final String MAMASIDE_ZAN_URL = ServerConfig.getUrl()
			+ "/Taobao/mumSayfav";
	public static final String MAMASIDE_SHARE_URL = ServerConfig.getUrl()
			+ "/Taobao/shareMumSay/mumid/";
	public static final String INTENT_URL_ID = "INTENT_URL_ID";
	public static final String INTENT_IMAGE_URL = "INTENT_IMAGE_URL";
}
