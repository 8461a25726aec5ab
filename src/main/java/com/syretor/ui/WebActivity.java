/*
 * Shows a web page in an in-app ProgressWebView. The URL comes from the INTETN_URL extra and is
 * loaded with JavaScript enabled once the views are set up. Link navigation stays in the same
 * view, and page progress feeds the view's progress display. The back key walks the page history
 * before closing the activity.
 */
package com.syretor.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syretor.ui.myview.ProgressWebView;

/**
 * 功能描述：web网页<br>
 */
public class WebActivity extends BaseActivity {

    public static final String INTETN_URL = "INTETN_URL";
    ProgressWebView mWebView;

    String url;
    @Override
    protected int getLayoutID() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        mWebView = (ProgressWebView) findViewById(R.id.webview);
    }

    @Override
    protected void initIntent(Intent intent) {
        url = intent.getStringExtra(INTETN_URL);
    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void initViewDate() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        mWebView.setWebChromeClient(chromeClient);
        mWebView.setWebViewClient(webViewClient);

        mWebView.loadUrl(url);
    }

    public void onAction(View v) {
        switch (v.getId()) {
        case R.id.btnBack:
            finish();
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first pops the web history and consumes the key; with no history left, the activity
        // is finished.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);

    }

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Loading the URL in the same view and returning true keeps every followed link inside
            // this activity instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }
    };
    WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (!isFinishing())
                mWebView.setProgress(newProgress);

        }
    };
}
