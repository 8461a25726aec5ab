/*
 * Every request shares one AsyncHttpClient; post rewrites the address with toServer, sends the
 * params, and passes the body text to onSuccess or calls onFail, which gets no status or body.
 */
package com.syretor.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.syretor.ui.ServerConfig;

import cz.msebera.android.httpclient.Header;

/**
 * Posts the managers' requests to the server of ServerConfig.getUrl(): the scheme and host of the
 * given URL are replaced, its path and query kept. The answer body comes back on the UI thread.
 */
public class HttpClientUtil {
	private static final AsyncHttpClient client = new AsyncHttpClient();

	public static interface HttpCallBack {
		void onSuccess(String response);

		void onFail();
	}

	public static void post(Context context, String url, RequestParams params,
			final HttpCallBack callBack) {
		client.post(context, toServer(url), params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				callBack.onSuccess(responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				callBack.onFail();
			}
		});
	}

	static String toServer(String url) {
		return ServerConfig.getUrl() + url.replaceFirst("^\\w+://[^/?]*", "");
	}
}
