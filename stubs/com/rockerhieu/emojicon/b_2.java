/*
 * Stand-in for the emojicon library's EmojiconGridFragment (not served from Maven Central): only the
 * listener an activity implements to hear which emoji was picked.
 */
package com.rockerhieu.emojicon;

import com.rockerhieu.emojicon.emoji.Emojicon;

public final class b_2 {
	private b_2() {
	}

	public interface a_2 {
		void onEmojiconClicked(Emojicon emojicon);
	}
}
