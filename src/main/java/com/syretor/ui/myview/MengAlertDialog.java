/*
 * Builds a two-button AlertDialog. The Builder stores a title resource, a message string, and each
 * button's text resource and listener. create copies them onto a new dialog without showing it.
 */
package com.syretor.ui.myview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认提示框：标题、内容与确定/取消两个按钮。
 */
public class MengAlertDialog extends AlertDialog {

	/**
	 * The constructor is package-private, so outside code gets these dialogs through
	 * Builder.create.
	 */
	MengAlertDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private int title;
		private String message;
		private int positiveText, negativeText;
		private DialogInterface.OnClickListener positive, negative;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positive = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negative = listener;
			return this;
		}

		public MengAlertDialog create() {
			MengAlertDialog dialog = new MengAlertDialog(context);
			dialog.setTitle(title);
			dialog.setMessage(message);
			// Button texts are resolved with getString here, so setPositiveButton and
			// setNegativeButton must both supply a valid string resource before create.
			dialog.setButton(BUTTON_POSITIVE, context.getString(positiveText), positive);
			dialog.setButton(BUTTON_NEGATIVE, context.getString(negativeText), negative);
			return dialog;
		}
	}
}
