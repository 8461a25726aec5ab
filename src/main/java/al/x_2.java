package al;

/**
 * 萌萌小助手的消息。
 */
public class x_2 {
	public String title;
	public String pushtime;
}
