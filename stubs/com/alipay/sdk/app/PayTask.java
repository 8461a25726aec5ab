/*
 * Stand-in for the Alipay SDK's PayTask: no payment can be made here, so a well-formed, signed order
 * is answered unpaid (6001, cancelled), and an order without its fields or signature with 4000. Only
 * a test's own call to answerPaid(true) makes it answer paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean paid;

	/** For tests only: whether later payments answer paid. */
	public static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	/**
	 * The activity is ignored here, while the SDK's PayTask uses it to open the payment screen.
	 */
	public PayTask(Activity activity) {
	}

	/**
	 * Answers at once with no user step, whereas the SDK's pay blocks until the payment ends.
	 */
	public String pay(String orderInfo) {
		String tradeNo = field(orderInfo, "out_trade_no");
		String fee = field(orderInfo, "total_fee");
		String sign = field(orderInfo, "sign");
		if (field(orderInfo, "partner") == null || tradeNo == null || fee == null || sign == null
				|| sign.isEmpty() || sign.equals("null")) {
			return "resultStatus={4000};memo={订单信息错误};result={}";
		}
		if (!paid) {
			return "resultStatus={6001};memo={用户中途取消};result={}";
		}
		return "resultStatus={9000};memo={};result={out_trade_no=\"" + tradeNo + "\"&total_fee=\"" + fee
				+ "\"&success=\"true\"}";
	}

	// 订单串 key="value"&key="value"... 中某个字段的值
	private static String field(String orderInfo, String key) {
		for (String pair : orderInfo.split("&")) {
			if (pair.startsWith(key + "=")) {
				return pair.substring(key.length() + 1).replaceAll("^\"|\"$", "");
			}
		}
		return null;
	}
}
