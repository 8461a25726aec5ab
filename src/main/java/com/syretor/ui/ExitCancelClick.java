/*
 * Dismisses the confirm-exit dialog so the user stays on the profile setup screen.
 */
package com.syretor.ui;

import android.content.DialogInterface;

/**
 * 不退出：关闭提示框，留在资料设置界面。
 */
public class ExitCancelClick implements DialogInterface.OnClickListener {
	public ExitCancelClick(SetUserinfoActivity activity) {
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
