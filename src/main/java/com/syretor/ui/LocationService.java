package com.syretor.ui;

/**
 * 最近一次定位得到的位置（经度、纬度、地址），发布照片时随照片上传；未定位时为0和空地址。
 */
public class LocationService {
	public static float lng;
	public static float lat;
	public static String address = "";
}
