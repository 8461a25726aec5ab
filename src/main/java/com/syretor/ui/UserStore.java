/*
 * Both methods write the private "userstore" preferences with a synchronous commit before touching
 * the shared MyBean. Saving stores the user as Gson JSON and sets isLogin. Logging out clears only
 * the flag and MyBean's fields; the stored JSON stays in place.
 */
package com.syretor.ui;

import android.content.Context;

import com.google.gson.Gson;
import com.syretor.entity.MyBean;

/**
 * 保存登录用户：本地存储（"userstore"）与登录标记；登录用户的资料也交给 MyBean，供 gen B 界面读取。
 */
public class UserStore {
	static final String NAME = "userstore";

	public static void SaveLoginUser(Context context, User user) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
				.putString("LoginUser", new Gson().toJson(user)).putBoolean("isLogin", true).commit();
		MyBean bean = MyBean.getInstance();
		bean.setId(String.valueOf(user.id));
		bean.setNickname(user.nickname);
		bean.setUserimg(user.cdnuserimg);
		bean.setFamliyids(user.famliyid);
	}

	public static void SaveLoginUser_login(Context context, boolean isLogin) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean("isLogin", isLogin).commit();
		if (!isLogin) { // 退出登录：MyBean 里的用户也清掉
			MyBean bean = MyBean.getInstance();
			bean.setId(null);
			bean.setNickname(null);
			bean.setUserimg(null);
			bean.setFamliyids(null);
		}
	}
}
