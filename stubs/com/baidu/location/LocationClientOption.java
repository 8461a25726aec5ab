/*
 * Stand-in for the Baidu location SDK (a fixed-place device, see LocationClient): the request
 * options. Only the number of places is used by the stand-in; the others are kept as given.
 */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType;
	String serviceName;
	String addrType;
	int scanSpan;
	int priority;
	int poiNumber = 10;
	boolean poiExtraInfo;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setPoiNumber(int poiNumber) {
		this.poiNumber = poiNumber;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
		this.poiExtraInfo = poiExtraInfo;
	}
}
