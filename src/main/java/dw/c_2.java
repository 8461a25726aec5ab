package dw;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 评论内容的 Base64 编码（UTF-8）。
 */
public class c_2 {
	private static final c_2 instance = new c_2();

	public static c_2 getInstance() {
		return instance;
	}

	public String encode(String text) {
		return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
	}
}
