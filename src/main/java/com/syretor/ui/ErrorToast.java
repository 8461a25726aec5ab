/*
 * Shows a short toast naming a network error.
 */
package com.syretor.ui;

import android.content.Context;
import android.widget.Toast;


/**
 * 网络错误提示：1 加载失败，2 操作失败。
 */
public class ErrorToast {

	public static void ShowErrorToast(Context context, int kind) {
		// Any kind other than 1, including 2, gets the action-failure text.
		Toast.makeText(context, kind == 1 ? R.string.people_error_load : R.string.people_error_action,
				Toast.LENGTH_SHORT).show();
	}
}
