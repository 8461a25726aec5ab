/*
 * Stand-in for the Easemob chat service, which can't be had here: an in-memory chat server in this
 * process. The app's back end creates each user's chat account (createAccount) and its groups'
 * members (EMGroupManager.addMember); login checks the account. Each account keeps its
 * conversations across logout; a sent message reaches its receiver, or each member of its group,
 * and comes in when that account logs in. Call-backs run on the caller's thread.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import com.easemob.EMCallBack;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private static final Map<String, String> accounts = new HashMap<String, String>();

	/** A listener told of each message that arrives for the logged-in user. */
	public interface MessageListener {
		void onMessage(EMMessage message);
	}

	private final EMGroupManager groupManager = new EMGroupManager();
	/** Each account's conversations, by user name or group id, oldest first. */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	/** The messages that reached each account and have not come in yet. */
	private final Map<String, List<EMMessage>> inbox = new HashMap<String, List<EMMessage>>();
	private final List<MessageListener> listeners = new ArrayList<MessageListener>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	/** The back end's registration of a chat account. */
	public static synchronized void createAccount(String username, String password) {
		accounts.put(username, password);
	}

	/** Logs in; then the account's groups are loaded and what reached it while away comes in. */
	public void login(String username, String password, EMCallBack callBack) {
		String stored;
		synchronized (EMChatManager.class) {
			stored = accounts.get(username);
		}
		if (stored != null && stored.equals(password)) {
			currentUser = username;
			groupManager.load(username);
			callBack.onSuccess();
			List<EMMessage> arrived;
			synchronized (inbox) {
				arrived = inbox.remove(username);
			}
			for (EMMessage message : arrived == null ? new ArrayList<EMMessage>() : arrived) {
				receive(message);
			}
		} else {
			callBack.onError(-1, "用户名或密码错误");
		}
	}

	public void logout() {
		currentUser = null;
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
			Map<String, EMConversation> mine = conversations.get(currentUser);
			return mine == null ? new LinkedHashMap<String, EMConversation>() : new LinkedHashMap<String, EMConversation>(mine);
		}
	}

	/** The conversation with a user (or in a group), made empty when there is none yet. */
	public EMConversation getConversation(String id, boolean group) {
		synchronized (conversations) {
			return conversations.computeIfAbsent(currentUser, k -> new LinkedHashMap<String, EMConversation>())
					.computeIfAbsent(id, k -> new EMConversation(id, group));
		}
	}

	/**
	 * Sends a message from the logged-in user: it is kept in the sender's conversation and reaches
	 * the receiver, or each other member of the group.
	 */
	public void sendMessage(EMMessage message, boolean group) {
		if (currentUser == null) {
			throw new IllegalStateException("not logged in to chat");
		}
		getConversation(message.getTo(), group).add(message, false);
		for (String to : group ? EMGroupManager.members(message.getTo()) : Collections.singletonList(message.getTo())) {
			if (!to.equals(currentUser)) {
				synchronized (inbox) {
					inbox.computeIfAbsent(to, k -> new ArrayList<EMMessage>()).add(message);
				}
			}
		}
	}

	public void removeMessageListener(MessageListener listener) {
		listeners.remove(listener);
	}

	public void addMessageListener(MessageListener listener) {
		listeners.add(listener);
	}

	/** A message comes in for the logged-in user (sent to it, or to a group it is in). */
	private void receive(EMMessage message) {
		boolean group = groupManager.groups.contains(message.getTo());
		getConversation(group ? message.getTo() : message.getUserName(), group).add(message, true);
		for (MessageListener l : new ArrayList<MessageListener>(listeners)) {
			l.onMessage(message);
		}
	}
}
