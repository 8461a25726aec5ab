/*
 * Static checks of a phone number string and a password string against fixed regular expressions.
 */
package com.syretor.tool;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckFunction {
	// 验证手机号
	public static boolean isMobileNumber(String mobiles) {
		// "[1]"代表第1位为数字1，"[3578]"代表第二位可以为3、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		String telRegex = "[1][3578]\\d{9}";
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	// 密码验证
	public static boolean checkPsd(String psd) {
		boolean b = true;
		// Anchored pattern of 5 to 17 word characters (letters, digits, underscore): "abc12"
		// passes, while "abcd" and "abc-12" fail.
		Pattern pattern = Pattern.compile("^\\w{5,17}$");
		Matcher mat = pattern.matcher(psd);
		if (!mat.find()) {
			b = false;
		} else {
			b = true;
		}
		return b;
	}
}
