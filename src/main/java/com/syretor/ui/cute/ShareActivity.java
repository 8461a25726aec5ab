/*
 * Shows the activity_praiseonce layout and holds no state of its own.
 */
package com.syretor.ui.cute;

import android.app.Activity;
import android.os.Bundle;

import com.syretor.ui.R;

public class ShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_praiseonce);

	}

}
