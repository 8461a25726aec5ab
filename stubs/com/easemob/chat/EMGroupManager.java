/*
 * Stand-in for the Easemob chat SDK's group manager: each group's members, as the app's back end
 * registers them (addMember), and the groups the logged-in user is in.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.easemob.EMCallBack;

public class EMGroupManager {
	private static final Map<String, List<String>> members = new HashMap<String, List<String>>();
	final List<String> groups = new ArrayList<String>();

	/** The back end's adding of a chat account to a group. */
	public static synchronized void addMember(String groupId, String username) {
		members.computeIfAbsent(groupId, k -> new ArrayList<String>()).add(username);
	}

	static synchronized List<String> members(String groupId) {
		return members.containsKey(groupId) ? new ArrayList<String>(members.get(groupId)) : new ArrayList<String>();
	}

	/** The groups that have this account as a member. */
	void load(String username) {
		synchronized (EMGroupManager.class) {
			groups.clear();
			for (Map.Entry<String, List<String>> g : members.entrySet()) {
				if (g.getValue().contains(username)) {
					groups.add(g.getKey());
				}
			}
		}
	}

	/**
	 * Runs at once on the caller's thread and always reports success, unlike the SDK's call, which
	 * works in the background and can fail.
	 */
	public void asyncGetGroupsFromServer(EMCallBack callBack) {
		load(EMChatManager.getInstance().getCurrentUser());
		if (callBack != null) {
			callBack.onSuccess();
		}
	}
}
