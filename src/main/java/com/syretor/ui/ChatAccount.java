/*
 * A lazily created singleton; userName and password are null until the setters run, and onCreate
 * clears them again.
 */
package com.syretor.ui;

import android.content.Context;

/**
 * Holds the chat account of the logged-in user (set after the app server's login answers).
 */
public class ChatAccount {
	public static Context applicationContext;
	private static ChatAccount instance;
	private String userName;
	private String password;

	/**
	 * Synchronized so that concurrent first calls still share one instance.
	 */
	public static synchronized ChatAccount getInstance() {
		if (instance == null) {
			instance = new ChatAccount();
		}
		return instance;
	}

	// 进程启动时尚未登录聊天
	public void onCreate() {
		// Clearing both fields means getUserName returns null until a login sets it again.
		userName = null;
		password = null;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}
}
