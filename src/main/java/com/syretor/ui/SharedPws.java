/*
 * Wraps one private SharedPreferences file chosen by name. putParam writes a string and commits
 * synchronously, so the value is on disk when it returns.
 */
package com.syretor.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 以名字区分的一组本地配置（SharedPreferences）。
 */
public class SharedPws {
	private final SharedPreferences sp;

	public SharedPws(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void putParam(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
