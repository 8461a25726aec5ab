/*
 * Stand-in for the Alibaba trade SDK (see ItemService): the outcome of a paid trade.
 */
package com.alibaba.sdk.android.trade.model;

import java.util.ArrayList;
import java.util.List;

public class TradeResult {
	public List<Long> paySuccessOrders = new ArrayList<Long>();
	public List<Long> payFailedOrders = new ArrayList<Long>();
}
