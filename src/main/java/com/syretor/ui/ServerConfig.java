/*
 * Holds the server base URL and a lazily created singleton that queues Request objects and builds
 * error listeners.
 */
package com.syretor.ui;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syretor.http.HttpApi;
import com.syretor.ui.view.MengDialog;

import java.util.Map;

/**
 * The server's base address and the Volley request helper that BaseActivity holds as mVolleyManage.
 */
public class ServerConfig {
	private static ServerConfig instance;

	// 服务器地址：系统属性 server.url，默认 HttpApi.HOST_NAME
	public static String getUrl() {
		// Read on each call, so a server.url system property overrides HttpApi.HOST_NAME for URLs
		// built afterwards. Constants such as ProCateFragment.PROCATE_URL capture the value once,
		// when their class loads.
		return System.getProperty("server.url", HttpApi.HOST_NAME);
	}

	/**
	 * synchronized so two threads can't each create an instance.
	 */
	public static synchronized ServerConfig getInstance() {
		if (instance == null) {
			instance = new ServerConfig();
		}
		return instance;
	}

	// 以表单提交参数，返回的 data 按 type 解析
	public void VolleyPost(RequestQueue queue, String url, Response.Listener<Result> listener,
			Response.ErrorListener errorListener, Map<String, String> params, Request.Type type) {
		queue.add(new Request(url, params, type, listener, errorListener));
	}

	// 网络错误：关闭对话框并提示 stringId
	public Response.ErrorListener CreateMengErrorListene(final Context context, final int stringId,
			final MengDialog dialog) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (dialog != null) {
					dialog.CloseDialog();
				}
				Toast.makeText(context, stringId, Toast.LENGTH_SHORT).show();
			}
		};
	}
}
