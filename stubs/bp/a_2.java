/*
 * Stand-in for the emojicon library's Emojicon (not served from Maven Central): one emoji character.
 */
package bp;

public class a_2 {
	private final String emoji;

	public a_2(String emoji) {
		this.emoji = emoji;
	}

	public String getEmoji() {
		return emoji;
	}
}
