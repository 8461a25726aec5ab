/*
 * Click handler that opens UserinfoActivity with the user id and role as extras; the two-argument
 * constructor passes role 1. The id is fixed at construction, so each user needs its own instance.
 */
package com.syretor.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;


/**
 * 点击打开用户的资料页（未给角色时按普通用户打开）。
 */
public class UserinfoClick implements View.OnClickListener {
	private final Context context;
	private final int uid;
	private final int roleid;

	public UserinfoClick(Context context, int uid) {
		this(context, uid, 1);
	}

	public UserinfoClick(Context context, int uid, int roleid) {
		this.context = context;
		this.uid = uid;
		this.roleid = roleid;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, UserinfoActivity.class);
		intent.putExtra(UserinfoActivity.INTENT_USERID, uid);
		intent.putExtra(UserinfoActivity.INTENT_ROLEID, roleid);
		context.startActivity(intent);
	}
}
