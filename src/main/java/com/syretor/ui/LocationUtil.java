/*
 * Lazily created singleton whose constructor starts Baidu location, fills province and city from
 * the last known fix and requests a new one. Each callback overwrites both fields, which stay null
 * until the first non-null location arrives.
 */
package com.syretor.ui;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 当前位置（省、市）：取百度定位最近一次的结果，之后每次定位更新
 */
public class LocationUtil implements BDLocationListener {
	private static LocationUtil instance;

	public String Province;
	public String city;

	/**
	 * Synchronized so that two first calls cannot create two clients.
	 */
	public static synchronized LocationUtil getLocationUtil() {
		if (instance == null) {
			instance = new LocationUtil();
		}
		return instance;
	}

	private LocationUtil() {
		LocationClient client = new LocationClient(null);
		client.registerLocationListener(this);
		client.start();
		onReceiveLocation(client.getLastKnownLocation());
		client.requestLocation();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null) {
			Province = location.getProvince();
			city = location.getCity();
		}
	}

	@Override
	public void onReceivePoi(BDLocation poiLocation) {
	}
}
