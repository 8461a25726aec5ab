/*
 * Stand-in for the Alibaba (Baichuan) SDK entry point; the real SDK can't be had here.
 * Init always succeeds; getService hands out one instance of each stand-in service class.
 */
package com.alibaba.sdk.android;

import android.content.Context;

import com.alibaba.sdk.android.callback.InitResultCallback;

import java.util.HashMap;
import java.util.Map;

public class AlibabaSDK {
	private static final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

	public static void asyncInit(Context context, InitResultCallback callback) {
		callback.onSuccess();
	}

	@SuppressWarnings("unchecked")
	public static synchronized <T> T getService(Class<T> type) {
		Object service = services.get(type);
		if (service == null) {
			try {
				service = type.newInstance();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			services.put(type, service);
		}
		return (T) service;
	}
}
