/*
 * Stand-in for the Umeng update SDK's settings (the SDK can't be had here; no effect beyond keeping them).
 */
package com.umeng.update;

public class l_2 {
	static boolean debug;
	static boolean deltaUpdate;

	public static void setDebug(boolean debug) {
		l_2.debug = debug;
	}

	public static void setDeltaUpdate(boolean deltaUpdate) {
		l_2.deltaUpdate = deltaUpdate;
	}
}
