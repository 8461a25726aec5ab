/*
 * Stand-in for the Easemob chat SDK's group manager: the groups the logged-in user is in.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {
	final List<String> groups = new ArrayList<String>();

	public void asyncGetGroupsFromServer(ao.a_2 callBack) {
		if (callBack != null) {
			callBack.onSuccess();
		}
	}
}
