/*
 * setHXNotificationInfoProvider must run before onInit, since the notifier takes the provider when
 * it is built and later changes do not reach it.
 */
package com.syretor.ui;

import android.content.Context;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

/**
 * Chat set-up: once initialised, each incoming chat message is shown as a notification built by the
 * application's notification info provider.
 */
public class ChatHelper {
	private static ChatHelper instance;
	private ChatNotifier.NotificationInfoProvider provider;
	private ChatNotifier notifier;

	public static synchronized ChatHelper getInstance() {
		if (instance == null) {
			instance = new ChatHelper();
		}
		return instance;
	}

	public void setHXNotificationInfoProvider(ChatNotifier.NotificationInfoProvider provider) {
		this.provider = provider;
	}

	public void onInit(Context context) {
		// Each call builds a new notifier and registers one more listener; every listener reads
		// the notifier field when a message arrives.
		notifier = new ChatNotifier(context, provider);
		EMChatManager.getInstance().addMessageListener(new EMChatManager.MessageListener() {
			public void onMessage(EMMessage message) {
				notifier.onNewMsg(message);
			}
		});
	}

	public ChatNotifier getNotifier() {
		// Null until onInit has run.
		return notifier;
	}
}
