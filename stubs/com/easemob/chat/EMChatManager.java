/*
 * Stand-in for the Easemob chat service, which can't be had here: an in-memory chat server in this
 * process. The app's back end creates each user's chat account (createAccount); login checks it.
 * Call-backs run on the caller's thread.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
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
	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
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
		synchronized (conversations) {
			conversations.clear();
		}
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}

	public int getUnreadMsgsCount() {
		int sum = 0;
		for (EMConversation c : getAllConversations().values()) {
			sum += c.getUnreadMsgCount();
		}
		return sum;
	}

	/** The logged-in user's conversations, by user name or group id, oldest first. */
	public Map<String, EMConversation> getAllConversations() {
		synchronized (conversations) {
			return new LinkedHashMap<String, EMConversation>(conversations);
		}
	}

	/** The conversation with a user (or in a group), made empty when there is none yet. */
	public EMConversation getConversation(String id, boolean group) {
		synchronized (conversations) {
			EMConversation c = conversations.get(id);
			if (c == null) {
				c = new EMConversation(id, group);
				conversations.put(id, c);
			}
			return c;
		}
	}

	/** Sends a message from the logged-in user; it is kept in the conversation with its receiver. */
	public void sendMessage(x_2 message, boolean group) {
		if (currentUser == null) {
			throw new IllegalStateException("not logged in to chat");
		}
		getConversation(message.getTo(), group).add(message, false);
	}

	public void removeMessageListener(MessageListener listener) {
		listeners.remove(listener);
	}

	public void addMessageListener(MessageListener listener) {
		listeners.add(listener);
	}

	/** Delivers a message sent to the logged-in user (or to a group it is in). */
	public void receive(x_2 message) {
		if (currentUser == null) {
			return;
		}
		boolean group = groupManager.groups.contains(message.getTo());
		getConversation(group ? message.getTo() : message.getUserName(), group).add(message, true);
		for (MessageListener l : new ArrayList<MessageListener>(listeners)) {
			l.onMessage(message);
		}
	}
}
