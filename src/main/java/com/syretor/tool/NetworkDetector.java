/*
 * Tracks connectivity in two ways. As a broadcast receiver, it recomputes the connected state on
 * each broadcast and pushes it to every registered listener. detect gives a one-off answer from
 * the active network. Listeners sit in a static list shared by all receiver instances, so a
 * registration outlasts any one receiver until unRegisterListener removes it.
 */
package com.syretor.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class NetworkDetector extends BroadcastReceiver {
	/**
	 * registerListener skips a listener already present by equals, so each listener is notified
	 * once per broadcast.
	 */
	private static List<NetworkContectListener> list = new ArrayList<NetworkContectListener>();

	@Override
	public void onReceive(Context context, Intent intent) {

		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Connected unless both mobile and wifi are missing or disconnected. For example, wifi
		// connected on a device with no mobile network gives true.
		boolean isConnect = true;
		// 设备可能没有移动网络或WiFi，此时对应的NetworkInfo为null
		if ((mobileInfo == null || !mobileInfo.isConnected())
				&& (wifiInfo == null || !wifiInfo.isConnected())) {
			isConnect = false;
		} 
		// Every listener receives the same value, in registration order.
		for (int i = 0; i < list.size(); i++) {
			NetworkContectListener listener = list.get(i);
			listener.netContect(isConnect);
		}
	}

	public static void registerListener(NetworkContectListener listener) {
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	public static void unRegisterListener(NetworkContectListener listener) {
		list.remove(listener);
	}

	/**
	 * 判断网络是否可用，此方法需要ACCESS_NETWORK_STATE权限
	 */
	public static synchronized boolean detect(Context context) {
		boolean result = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo networkinfo = connectivityManager
					.getActiveNetworkInfo();
			// The active network must be both available and connected. A null manager or no active
			// network leaves the result false.
			if (networkinfo != null && networkinfo.isAvailable()
					&& networkinfo.isConnected()) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	public interface NetworkContectListener {
		void netContect(boolean isContect);
	}
}
