/*
 * Drains the main looper and then checks the condition, sleeping 25 ms between tries and giving up
 * after 200 rounds, about 5 s.
 */
package com.syretor.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the main looper until a condition holds (requests answer on worker threads). */
public class Idle {
	public static void until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("condition not reached in 5 s");
	}
}
