package ar;

import android.content.Context;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.x_2;

/**
 * Chat set-up: once initialised, each incoming chat message is shown as a notification built by the
 * application's notification info provider.
 */
public class a_2 {
	private static a_2 instance;
	private as.b_2.a_2 provider;
	private as.b_2 notifier;

	public static synchronized a_2 getInstance() {
		if (instance == null) {
			instance = new a_2();
		}
		return instance;
	}

	public void setHXNotificationInfoProvider(as.b_2.a_2 provider) {
		this.provider = provider;
	}

	public void onInit(Context context) {
		notifier = new as.b_2(context, provider);
		EMChatManager.getInstance().addMessageListener(new EMChatManager.MessageListener() {
			public void onMessage(x_2 message) {
				notifier.onNewMsg(message);
			}
		});
	}

	public as.b_2 getNotifier() {
		return notifier;
	}
}
