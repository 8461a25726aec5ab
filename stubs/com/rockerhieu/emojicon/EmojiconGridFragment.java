/*
 * Stand-in for the emojicon library's EmojiconGridFragment (not served from Maven Central): only the
 * listener an activity implements to hear which emoji was picked.
 */
package com.rockerhieu.emojicon;

import com.rockerhieu.emojicon.emoji.Emojicon;

public final class EmojiconGridFragment {
	private EmojiconGridFragment() {
	}

	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emojicon emojicon);
	}
}
