/*
 * Stand-in for the Easemob chat SDK's message type: a text message from one user to a user or group.
 */
package com.easemob.chat;

public class EMMessage {
	private final String from;
	private final String to;
	private final String text;
	private final long time = System.currentTimeMillis();

	public EMMessage(String from, String to, String text) {
		this.from = from;
		this.to = to;
		this.text = text;
	}

	public String getUserName() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getTextMessage() {
		return text;
	}

	public long getMsgTime() {
		return time;
	}
}
