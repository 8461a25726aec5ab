/*
 * Stand-in for the Pinguo photo-edit SDK (can't be had here): init has no effect.
 */
package us.pinguo.edit.sdk.base;

import android.content.Context;

public class PGEditSDK {
	private static final PGEditSDK instance = new PGEditSDK();

	public static PGEditSDK instance() {
		return instance;
	}

	public void initSDK(Context context) {
	}
}
