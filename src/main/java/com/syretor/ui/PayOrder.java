/*
 * Plain holder for the order fields returned for an Alipay payment.
 */
package com.syretor.ui;

/**
 * 支付宝支付所需的订单信息（/subscribe/temporder 返回）
 */
public class PayOrder {
	public String privatekey;
	public String partner;
	public String sellerid;
	public String out_trade_no;
	public String subject;
	public String body;
	public String total_fee;
	public String notify_url;
}
