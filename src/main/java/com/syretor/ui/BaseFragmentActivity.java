/*
 * Only registers with MengApplication in onCreate and unregisters in onDestroy; unlike
 * BaseActivity it sets no layout and runs no hooks.
 */
package com.syretor.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the gen B fragment screens; tracked by MengApplication while it lives.
 */
public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((MengApplication) getApplication()).addActivity(this);
	}

	@Override
	protected void onDestroy() {
		((MengApplication) getApplication()).removeActivity(this);
		// Removed before super.onDestroy, the same order BaseActivity uses.
		super.onDestroy();
	}
}
