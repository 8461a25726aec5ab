/*
 * Stand-in for the Easemob chat service, which can't be had here: an in-memory chat server in this
 * process. The app's back end creates each user's chat account (createAccount); login checks it.
 * Call-backs run on the caller's thread.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private static final Map<String, String> accounts = new HashMap<String, String>();

	/** A listener told of each message that arrives for the logged-in user. */
	public interface MessageListener {
		void onMessage(x_2 message);
	}

	private final EMGroupManager groupManager = new EMGroupManager();
	private final List<x_2> unread = new ArrayList<x_2>();
	private final List<MessageListener> listeners = new ArrayList<MessageListener>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	/** The back end's registration of a chat account. */
	public static synchronized void createAccount(String username, String password) {
		accounts.put(username, password);
	}

	public void login(String username, String password, ao.a_2 callBack) {
		String stored;
		synchronized (EMChatManager.class) {
			stored = accounts.get(username);
		}
		if (stored != null && stored.equals(password)) {
			currentUser = username;
			callBack.onSuccess();
		} else {
			callBack.onError(-1, "用户名或密码错误");
		}
	}

	public void logout() {
		currentUser = null;
		unread.clear();
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}

	public int getUnreadMsgsCount() {
		return unread.size();
	}

	public void addMessageListener(MessageListener listener) {
		listeners.add(listener);
	}

	/** Delivers a message sent to the logged-in user (or to a group it is in). */
	public void receive(x_2 message) {
		if (currentUser == null) {
			return;
		}
		unread.add(message);
		for (MessageListener l : new ArrayList<MessageListener>(listeners)) {
			l.onMessage(message);
		}
	}
}
