/*
 * Wraps a single Toast built on the application context, so it holds no activity.
 */
package com.syretor.ui.view;

import android.content.Context;
import android.widget.Toast;

/**
 * The screens' toast (BaseActivity.toast): one Toast reused, so a new text replaces the one shown.
 */
public class MengToast {
	public static final int LENGTH_Short = Toast.LENGTH_SHORT;
	public static final int LENGTH_Long = Toast.LENGTH_LONG;

	private final Context context;
	private Toast toast;

	public MengToast(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setTextAndShow(String text, int duration) {
		// Cancelling the previous toast first makes the new text appear at once instead of
		// queueing behind it.
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, text, duration);
		toast.show();
	}
}
