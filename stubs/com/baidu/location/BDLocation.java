/*
 * Stand-in for the Baidu location SDK (a fixed-place device, see LocationClient): one location fix,
 * at the device's place (latitude, longitude, address text), with its province and city and, for a
 * place request, the nearby places as JSON text {"p":[{"name":..,"x":..,"y":..,"dis":..},...]}.
 */
package com.baidu.location;

public class BDLocation {
	private final String province;
	private final String city;
	private final String poi;

	BDLocation(String province, String city, String poi) {
		this.province = province;
		this.city = city;
		this.poi = poi;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public double getLatitude() {
		return LocationClient.LAT;
	}

	public double getLongitude() {
		return LocationClient.LNG;
	}

	public String getAddrStr() {
		return LocationClient.ADDRESS;
	}

	public String getPoi() {
		return poi;
	}
}
