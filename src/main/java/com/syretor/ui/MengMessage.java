/*
 * Plain record for one assistant message: its title and push time.
 */
package com.syretor.ui;

/**
 * 萌萌小助手的消息。
 */
public class MengMessage {
	public String title;
	public String pushtime;
}
