/*
 * Called by CityPopupWindow once a city is chosen. It stores the city in SetUserinfoActivity.city,
 * which UploadListenerImpl later sends as the city id, and shows its name on btncity.
 */
package com.syretor.ui;

import com.syretor.ui.myview.CityPopupWindow;

/**
 * 城市选定：记下城市并显示在现居地按钮上。
 */
public class SelectCityOkListener implements CityPopupWindow.SelectCityOKListener {
	private final SetUserinfoActivity activity;

	public SelectCityOkListener(SetUserinfoActivity activity) {
		this.activity = activity;
	}

	public void onSelectCityOK(City city) {
		activity.city = city;
		activity.btncity.setText(city.name);
	}
}
