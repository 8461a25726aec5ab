/*
 * Replaces only initIntent: the group type is forced, the circle's id as text becomes toChat, and
 * the circle's name becomes the title.
 */
package com.syretor.ui;

import android.content.Intent;

/**
 * 圈子的群聊：INTENT_IMGROUP 给出圈子，群 id 为圈子的 id。
 */
public class ChatGroupActivity extends ChatActivity {
	public static final String INTENT_IMGROUP = "INTENT_IMGROUP";

	@Override
	protected void initIntent(Intent intent) {
		// The extra must hold a Circle; any chatType in the intent is ignored.
		Circle circle = (Circle) intent.getSerializableExtra(INTENT_IMGROUP);
		chatType = CHATTYPE_GROUP;
		toChat = String.valueOf(circle.id);
		title = circle.name;
	}
}
