/*
 * start creates a Baidu LocationClient with a new listener, fills the fields from the last known
 * fix, then asks for a fresh fix. Every later callback overwrites lng, lat and address. The values
 * are static, so the whole process shares them.
 */
package com.syretor.ui;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 最近一次定位得到的位置（经度、纬度、地址），发布照片时随照片上传；未定位时为0和空地址。
 * 由应用启动时开始百度定位：先取最近一次的结果，之后每次定位更新。
 */
public class LocationService implements BDLocationListener {
	public static float lng;
	public static float lat;
	public static String address = "";

	public static void start(Context context) {
		LocationClient client = new LocationClient(context);
		LocationService listener = new LocationService();
		client.registerLocationListener(listener);
		client.start();
		listener.onReceiveLocation(client.getLastKnownLocation());
		client.requestLocation();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null location leaves the previous values in place.
		if (location != null) {
			lng = (float) location.getLongitude();
			lat = (float) location.getLatitude();
			address = location.getAddrStr();
		}
	}

	@Override
	public void onReceivePoi(BDLocation poiLocation) {
	}
}
