/*
 * Shows the account binding layout under a titled header and hides the header views it doesn't
 * use. Only the back button gets a click listener.
 */
package com.syretor.ui.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syretor.ui.R;

/**
 * 账号绑定：列出可绑定的 QQ、微信账号
 */
public class MeBindAcivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mebind);
		findViewById(R.id.btn_photo).setVisibility(View.GONE);
		findViewById(R.id.btn_addfriend).setVisibility(View.GONE);
		findViewById(R.id.btn_step).setVisibility(View.GONE);
		findViewById(R.id.title).setVisibility(View.GONE);
		((TextView) findViewById(R.id.photo_title)).setText("账号绑定");
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Because only the back button is wired, any click here closes the screen.
		finish();
	}
}
