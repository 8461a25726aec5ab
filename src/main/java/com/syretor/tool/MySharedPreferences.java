/*
 * Stores and reads the login account and password in the private "logininfo" preference file. Each
 * method fetches the preferences from the Context it is given, so no setup call is needed first.
 * Both getters return an empty string when nothing has been saved.
 */
package com.syretor.tool;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreferences {

	private SharedPreferences loginSharePreferences;
	private SharedPreferences userSharePreferences;
	static final String LOGIN_KEY = "logininfo";
	static final String USER_ACCOUNT_KEY = "user_account";
	static final String USER_PASSWORD_KEY = "user_password";

	static final String USER_KEY = "userinfo";
	

	public void saveLoginPassword(Context context, String account,String password) {
		loginSharePreferences = context.getSharedPreferences(LOGIN_KEY,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = loginSharePreferences.edit();
		editor.putString(USER_ACCOUNT_KEY, account);
		editor.putString(USER_PASSWORD_KEY, password);
		// commit writes both keys in one edit and blocks until it is stored, so a getter called
		// right after sees the new pair.
		editor.commit();
	}

	public String getLoginPassword(Context context) {
		loginSharePreferences = context.getSharedPreferences(LOGIN_KEY,
		  Context.MODE_PRIVATE);
		return loginSharePreferences.getString(USER_PASSWORD_KEY,"");
	}
	public String getLoginAccount(Context context) {
		loginSharePreferences = context.getSharedPreferences(LOGIN_KEY,
		  Context.MODE_PRIVATE);
		return loginSharePreferences.getString(USER_ACCOUNT_KEY,"");
	}
	
}
