/*
 * Serializable wrapper that lets a map of counts travel as one Intent extra.
 */
package com.syretor.ui;

import java.io.Serializable;
import java.util.Map;

/**
 * 随 Intent 传递的消息数（newfriendcount、newfavcount、newcommentcount、assistant）。
 */
public class MessageMap implements Serializable {
	public Map<String, String> map;
}
