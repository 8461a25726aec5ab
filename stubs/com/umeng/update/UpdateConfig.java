/*
 * Stand-in for the Umeng update SDK's settings (the SDK can't be had here; no effect beyond keeping them).
 */
package com.umeng.update;

public class UpdateConfig {
	static boolean debug;
	static boolean deltaUpdate;

	public static void setDebug(boolean debug) {
		UpdateConfig.debug = debug;
	}

	public static void setDeltaUpdate(boolean deltaUpdate) {
		UpdateConfig.deltaUpdate = deltaUpdate;
	}
}
