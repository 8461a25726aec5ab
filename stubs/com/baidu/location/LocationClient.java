/*
 * Stand-in for the Baidu location SDK's LocationClient: a device standing at one fixed place
 * (West Lake, Hangzhou). A started client answers requestLocation with a fix and requestPoi with the
 * nearest places of a small fixed map, nearest first, as many as the option's poi number; answers
 * arrive later on the main thread, as the SDK's do. getLastKnownLocation gives the fix at once.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	static final String PROVINCE = "浙江省";
	static final String CITY = "杭州市";
	static final double LAT = 30.2590, LNG = 120.1500;
	static final String ADDRESS = "浙江省杭州市西湖区北山街";
	// 附近地点：名称、纬度、经度
	static final Object[][] PLACES = {
			{ "断桥残雪", 30.2620, 120.1520 },
			{ "浙江省博物馆", 30.2555, 120.1440 },
			{ "杭州少年宫", 30.2603, 120.1560 },
			{ "湖滨银泰", 30.2580, 120.1650 },
			{ "西湖文化广场", 30.2770, 120.1660 },
			{ "杭州东站", 30.2910, 120.2130 },
	};

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private String ak;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setAK(String ak) {
		this.ak = ak;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * Only sets a flag here: no fix comes until requestLocation, and the option's scan span brings
	 * no repeated fixes, unlike the SDK, which starts locating on start.
	 */
	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public BDLocation getLastKnownLocation() {
		return new BDLocation(PROVINCE, CITY, null);
	}

	/**
	 * Returns 0 even when no listener is registered, where the SDK returns 2, and never answers 6
	 * for requests made too often.
	 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		final BDLocation fix = new BDLocation(PROVINCE, CITY, null);
		handler.post(new Runnable() {
			public void run() {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(fix);
				}
			}
		});
		return 0;
	}

	public int requestPoi() {
		if (!started) {
			return 1;
		}
		final BDLocation fix = new BDLocation(PROVINCE, CITY, nearbyJson(option.poiNumber));
		handler.post(new Runnable() {
			public void run() {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceivePoi(fix);
				}
			}
		});
		return 0;
	}

	// 按与设备的距离排序，取前 n 个
	static String nearbyJson(int n) {
		List<Object[]> places = new ArrayList<Object[]>();
		Collections.addAll(places, PLACES);
		Collections.sort(places, new Comparator<Object[]>() {
			public int compare(Object[] a, Object[] b) {
				return Double.compare(distance(a), distance(b));
			}
		});
		StringBuilder sb = new StringBuilder("{\"p\":[");
		for (int i = 0; i < Math.min(n, places.size()); i++) {
			Object[] p = places.get(i);
			sb.append(i == 0 ? "" : ",").append(String.format(Locale.US,
					"{\"name\":\"%s\",\"y\":%.4f,\"x\":%.4f,\"dis\":%d}", p[0], p[1], p[2], Math.round(distance(p))));
		}
		return sb.append("]}").toString();
	}

	// 两点间的距离（米），平面近似
	static double distance(Object[] place) {
		double dy = ((Double) place[1] - LAT) * 111320;
		double dx = ((Double) place[2] - LNG) * 111320 * Math.cos(Math.toRadians(LAT));
		return Math.sqrt(dx * dx + dy * dy);
	}
}
