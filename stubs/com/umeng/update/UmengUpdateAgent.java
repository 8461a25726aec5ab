/*
 * Stand-in for the Umeng update SDK's update agent: there is no update service here, so the check
 * finds no newer version and shows nothing.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void update(Context context) {
	}
}
