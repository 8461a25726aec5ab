/*
 * Stand-in for the Alibaba trade SDK (see ItemService): the Taoke (affiliate) parameters.
 */
package com.alibaba.sdk.android.trade.model;

public class TaokeParams {
	public String pid;
}
