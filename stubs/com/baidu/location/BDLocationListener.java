/*
 * Stand-in for the Baidu location SDK (a fixed-place device, see LocationClient): the listener of
 * location fixes and of nearby places.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
