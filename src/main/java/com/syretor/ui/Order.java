/*
 * Serializable appointment order record. ORDER_STATUS maps the orderstatus code to its display
 * text, for example 3 gives 已确认; a code outside 1 to 5 gets null from the map.
 */
package com.syretor.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * 预约订单
 */
public class Order implements java.io.Serializable {
	/** 订单状态文字：1 待确认 2 已取消 3 已确认 4 已发出 5 已完成 */
	public static final Map<Integer, String> ORDER_STATUS = new HashMap<Integer, String>();
	static {
		ORDER_STATUS.put(1, "待确认");
		ORDER_STATUS.put(2, "已取消");
		ORDER_STATUS.put(3, "已确认");
		ORDER_STATUS.put(4, "已发出");
		ORDER_STATUS.put(5, "已完成");
	}

	public int id;
	public String ordernumber;
	public String username;
	public double orderprice;
	public String orderdate;
	public String substime;
	public String subadd;
	public String cameraname;
	public String cameratel;
	public int orderstatus;
	public String emsname;
	public String ems;
	public String emsremark;
}
