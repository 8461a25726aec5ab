/*
 * Inflates a list screen and attaches a PraisuserMsgAdapter to its ListView. It asks
 * PraisuserMsgManager for entries using MyBean's id and hands the reply to the adapter; a failed
 * request only shows a toast.
 */
package com.syretor.ui.me;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syretor.entity.MyBean;
import com.syretor.entity.PraisuserMsgEntity;
import com.syretor.http.manager.PraisuserMsgManager;
import com.syretor.tool.ToastMsg;
import com.syretor.ui.R;

import java.util.List;

/**
 * 我的消息-赞：谁赞了我的图片
 */
public class LikeFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This reuses fragment_fans, so it relies on that layout having a ListView with the id
		// listView.
		View view = inflater.inflate(R.layout.fragment_fans, container, false);
		final Context context = getActivity();
		final PraisuserMsgAdapter adapter = new PraisuserMsgAdapter(context);
		((ListView) view.findViewById(R.id.listView)).setAdapter(adapter);
		// A fresh request goes out on every onCreateView, so a recreated view reloads its entries.
		new PraisuserMsgManager(context).topraisuserMsg(MyBean.getInstance().getId(),
				new PraisuserMsgManager.CallBack() {
					@Override
					public void onSuccess(List<PraisuserMsgEntity> list) {
						adapter.setData(list, context);
					}

					@Override
					public void onFail() {
						ToastMsg.alert(context, "请求失败");
					}
				});
		return view;
	}
}
