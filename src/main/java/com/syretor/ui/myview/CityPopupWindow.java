/*
 * A full-width, focusable popup that lists the names from R.array.cities. A tap builds a City from
 * the row's position and name, passes it to the listener if one is set, and then dismisses the
 * popup. show places the popup at the bottom of the parent's window.
 */
package com.syretor.ui.myview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.syretor.ui.City;
import com.syretor.ui.R;

/**
 * 城市选择：列出 R.array.cities（第 i 项的 id 为 i+1），点选即选定并关闭。
 */
public class CityPopupWindow extends PopupWindow {
	public interface SelectCityOKListener {
		void onSelectCityOK(City city);
	}

	private SelectCityOKListener listener;

	public CityPopupWindow(Activity activity) {
		super(activity);
		final String[] names = activity.getResources().getStringArray(R.array.cities);
		ListView list = new ListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				City city = new City();
				// Ids are 1-based, so the third name, at position 2, yields id 3.
				city.id = position + 1;
				city.name = names[position];
				// The listener is read at tap time, so it may be set after construction; without
				// one, a tap only closes the popup.
				if (listener != null) {
					listener.onSelectCityOK(city);
				}
				dismiss();
			}
		});
		setContentView(list);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
	}

	public void setSelectCityOKListener(SelectCityOKListener listener) {
		this.listener = listener;
	}

	public void show(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
}
