/*
 * Stand-in for the Alibaba (Baichuan) trade SDK's ItemService, handed out by AlibabaSDK.getService.
 * No shop can be reached here: it records each item page asked for (item id, item type, Taoke pid)
 * and answers the trade later on the main thread as unpaid (onFailure). Only a test's own call to
 * answerPaid(true) makes a trade answer paid.
 */
package com.alibaba.sdk.android.trade;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ItemService {
	public static final int CODE_CANCELLED = 10011;
	private static volatile boolean paid;
	/** Item pages opened, oldest first: "openItemId/itemType/pid". */
	public final List<String> opened = new ArrayList<String>();

	/** For tests only: whether later trades answer paid. */
	public static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public void showTaokeItemDetailByOpenItemId(Activity activity, final TradeProcessCallback callback,
			Object uiSettings, final String openItemId, int itemType, Map<String, String> exParams,
			TaokeParams taokeParams) {
		opened.add(openItemId + "/" + itemType + "/" + (taokeParams == null ? null : taokeParams.pid));
		final boolean answerPaid = paid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (answerPaid) {
					TradeResult result = new TradeResult();
					result.paySuccessOrders.add((long) openItemId.hashCode());
					callback.onPaySuccess(result);
				} else {
					callback.onFailure(CODE_CANCELLED, "用户取消了交易");
				}
			}
		});
	}
}
