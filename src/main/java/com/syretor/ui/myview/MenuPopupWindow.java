/*
 * A full-width popup of stacked buttons built from a map of keys to labels. Each button reports
 * its key to the MenuClickListener, and show places the popup at the bottom of the parent's
 * window.
 */
package com.syretor.ui.myview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.Map;
import java.util.TreeMap;

/**
 * 自底部弹出的菜单：每一项一个按钮，点击时以该项的键通知 MenuClickListener。
 */
public class MenuPopupWindow extends PopupWindow {
	public interface MenuClickListener {
		void onMenuItemClick(int Tag);
	}

	private final Activity activity;
	private final LinearLayout layout;
	private MenuClickListener menuClick;

	public MenuPopupWindow(Activity activity) {
		super(activity);
		this.activity = activity;
		layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		setContentView(layout);
		init();
	}

	/**
	 * Called once from the constructor to set the popup's size, focus, outside-touch setting and
	 * white background.
	 */
	public void init() {
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
	}

	public void setItem(Map<Integer, String> items) {
		layout.removeAllViews();
		// Copying into a TreeMap orders the buttons by ascending key whatever the caller's map
		// order, so keys 2, 0, 1 give buttons 0, 1, 2. Calling setItem again replaces all the
		// buttons.
		for (final Map.Entry<Integer, String> item : new TreeMap<Integer, String>(items).entrySet()) {
			Button button = new Button(activity);
			button.setText(item.getValue());
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (menuClick != null) {
						menuClick.onMenuItemClick(item.getKey());
					}
				}
			});
			layout.addView(button);
		}
	}

	public void setMenuClick(MenuClickListener listener) {
		menuClick = listener;
	}

	public void show(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
}
