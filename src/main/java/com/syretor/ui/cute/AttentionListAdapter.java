/*
 * Reuses CuteListAdapter unchanged; only the type differs.
 */
package com.syretor.ui.cute;

import android.content.Context;

/**
 * 我的关注列表：关注的人发的图，行与首页萌宝秀相同。
 */
public class AttentionListAdapter extends CuteListAdapter {

	public AttentionListAdapter(Context context) {
		super(context);
	}
}
