package an;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 当前位置（省、市）：取百度定位最近一次的结果，之后每次定位更新
 */
public class l_2 implements BDLocationListener {
	private static l_2 instance;

	public String Province;
	public String city;

	public static synchronized l_2 getLocationUtil() {
		if (instance == null) {
			instance = new l_2();
		}
		return instance;
	}

	private l_2() {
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
