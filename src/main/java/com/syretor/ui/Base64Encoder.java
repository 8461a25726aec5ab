/*
 * One shared instance created at class load; encode uses the UTF-8 bytes and NO_WRAP, so long text
 * gives a single line without breaks.
 */
package com.syretor.ui;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 评论内容的 Base64 编码（UTF-8）。
 */
public class Base64Encoder {
	private static final Base64Encoder instance = new Base64Encoder();

	public static Base64Encoder getInstance() {
		return instance;
	}

	public String encode(String text) {
		return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
	}
}
