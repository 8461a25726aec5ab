/*
 * Tag indexes Menuitem_sex. The chosen text later decides sex 1 or 2 in UploadListenerImpl, by
 * comparison with R.string.man.
 */
package com.syretor.ui;

import com.syretor.ui.myview.MenuPopupWindow;

/**
 * 性别弹出框：所选项写到性别按钮上。
 */
public class SexMenuClick implements MenuPopupWindow.MenuClickListener {
	private final SetUserinfoActivity activity;

	public SexMenuClick(SetUserinfoActivity activity) {
		this.activity = activity;
	}

	public void onMenuItemClick(int Tag) {
		activity.btnSex.setText(activity.Menuitem_sex.get(Tag));
		activity.mPopupWindows_Menu_sex.dismiss();
	}
}
