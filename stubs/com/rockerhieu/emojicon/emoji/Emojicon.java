/*
 * Stand-in for the emojicon library's Emojicon (not served from Maven Central): one emoji character.
 */
package com.rockerhieu.emojicon.emoji;

public class Emojicon {
	private final String emoji;

	public Emojicon(String emoji) {
		this.emoji = emoji;
	}

	public String getEmoji() {
		return emoji;
	}
}
