/*
 * Flattens a Userinfo into title/value string pairs for a two-column list. setUserinfo rebuilds
 * the rows and refreshes the list. getView writes each pair into tvTitle and tvText of a reused or
 * newly inflated row.
 */
package com.syretor.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.List;

/**
 * 用户资料页的列表：资料的各项（ID、关注数、简介，摄影师另有服务城市）。
 */
public class UserinfoAdapter extends BaseAdapter {
	private final Context context;
	private final List<String[]> rows = new ArrayList<String[]>();

	public UserinfoAdapter(Context context, Userinfo userinfo) {
		this.context = context;
		setUserinfo(userinfo);
	}

	public void setUserinfo(Userinfo userinfo) {
		// Cleared first so a repeated call replaces the rows instead of appending to them. A null
		// userinfo leaves an empty list.
		rows.clear();
		if (userinfo != null) {
			rows.add(new String[] { "ID", String.valueOf(userinfo.id) });
			rows.add(new String[] { "关注", String.valueOf(userinfo.focuscount) });
			rows.add(new String[] { "简介", userinfo.remark });
			// The service-city row appears only for a CameraManInfo whose servicecity is set. A
			// photographer therefore gets four rows and anyone else three.
			if (userinfo instanceof CameraManInfo && ((CameraManInfo) userinfo).servicecity != null) {
				rows.add(new String[] { "服务城市", ((CameraManInfo) userinfo).servicecity });
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_userinfo_list, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tvTitle)).setText(rows.get(position)[0]);
		((TextView) convertView.findViewById(R.id.tvText)).setText(rows.get(position)[1]);
		return convertView;
	}
}
