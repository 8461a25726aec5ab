/*
 * Turns each incoming chat message into a system notification whose icon, title, text and tap
 * target come from a NotificationInfoProvider. onNewMsg increments a per-instance counter and
 * builds the notification, registering the channel first on Android 8.0 and later. It then posts
 * the notification under the fixed NOTIFY_ID, so each new message replaces the one shown before
 * instead of stacking.
 */
package com.syretor.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.easemob.chat.EMMessage;

/**
 * Posts a notification for a new chat message, with the icon, title and text the provider gives.
 */
public class ChatNotifier {
	/**
	 * Used both as the notification id and as the PendingIntent request code; with one id, only
	 * one chat notification is visible at a time.
	 */
	public static final int NOTIFY_ID = 341;
	private static final String CHANNEL = "chat";

	/** Supplies what a chat notification shows. */
	public interface NotificationInfoProvider {
		int getSmallIcon(EMMessage message);

		String getDisplayedText(EMMessage message);

		String getTitle(EMMessage message);

		int getLatestText(EMMessage message, int fromUsersNum, int messageNum);

		Intent getLaunchIntent(EMMessage message, int fromUsersNum, int messageNum);
	}

	private final Context context;
	private final NotificationInfoProvider provider;
	/**
	 * Counts onNewMsg calls over this instance's life and is never reset here, so the third
	 * message passes 3 to getLaunchIntent.
	 */
	private int messageNum;

	public ChatNotifier(Context context, NotificationInfoProvider provider) {
		this.context = context;
		this.provider = provider;
	}

	public void onNewMsg(EMMessage message) {
		messageNum++;
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From API 26 a builder needs a channel id; creating a channel that already exists leaves
		// it unchanged, so repeating this on every call has no further effect.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "chat",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(provider.getSmallIcon(message))
				.setContentTitle(provider.getTitle(message))
				.setContentText(provider.getDisplayedText(message)).setAutoCancel(true);
		// The sender count is always passed as 1. A null intent leaves the notification with no
		// tap action, while setAutoCancel still clears it on tap.
		Intent launch = provider.getLaunchIntent(message, 1, messageNum);
		if (launch != null) {
			builder.setContentIntent(PendingIntent.getActivity(context, NOTIFY_ID, launch,
					PendingIntent.FLAG_IMMUTABLE));
		}
		nm.notify(NOTIFY_ID, builder.build());
	}
}
