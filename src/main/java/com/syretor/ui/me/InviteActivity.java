/*
 * Offers two ways to invite. The phonebook row opens PhoneBookActivity, and the by-code text opens
 * a relation picker whose choice starts ByCodeActivity with a "relation" extra. onCreate hides the
 * header views this screen doesn't use, sets the title text, and routes the back, phonebook and
 * by-code clicks to one onClick.
 */
package com.syretor.ui.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syretor.ui.R;

/**
 * 邀请家人：通讯录短信邀请，或按与宝宝的关系获取邀请码
 */
public class InviteActivity extends Activity implements View.OnClickListener {
	/** 关系代码 "1".."6" 依次对应 */
	private static final String[] RELATIONS = { "爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
		findViewById(R.id.btn_photo).setVisibility(View.GONE);
		findViewById(R.id.btn_addfriend).setVisibility(View.GONE);
		findViewById(R.id.btn_step).setVisibility(View.GONE);
		findViewById(R.id.title).setVisibility(View.GONE);
		((android.widget.TextView) findViewById(R.id.photo_title)).setText("邀请");
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.layout_phonebook).setOnClickListener(this);
		findViewById(R.id.text_bycode).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.layout_phonebook:
			startActivity(new Intent(this, PhoneBookActivity.class));
			break;
		case R.id.text_bycode:
			// 被邀请的家人与宝宝的关系
			new AlertDialog.Builder(this).setTitle("邀请谁").setItems(RELATIONS,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The 0-based item index becomes a 1-based string code; picking "奶奶"
							// at index 3 sends relation "4".
							startActivity(new Intent(InviteActivity.this, ByCodeActivity.class)
									.putExtra("relation", String.valueOf(which + 1)));
						}
					}).setNegativeButton("返回", null).show();
			break;
		}
	}
}
