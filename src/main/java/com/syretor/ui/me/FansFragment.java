/*
 * Inflates a list screen and attaches an empty FocusMemsgAdapter to the ListView. It then asks
 * FocusMemsgManager for entries using MyBean's id and hands the reply to the adapter; a failed
 * request only shows a toast. A new request goes out on every onCreateView, so a recreated view
 * reloads its entries.
 */
package com.syretor.ui.me;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syretor.entity.FocusMemsgEntity;
import com.syretor.entity.MyBean;
import com.syretor.http.manager.FocusMemsgManager;
import com.syretor.tool.ToastMsg;
import com.syretor.ui.R;

import java.util.List;

/**
 * 我的消息-粉丝：谁关注了我，可回关
 */
public class FansFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fans, container, false);
		// The activity is captured once here, and the callbacks use this same context even when
		// they arrive later.
		final Context context = getActivity();
		final FocusMemsgAdapter adapter = new FocusMemsgAdapter(context);
		((ListView) view.findViewById(R.id.listView)).setAdapter(adapter);
		new FocusMemsgManager(context).tofocusmemsg(MyBean.getInstance().getId(),
				new FocusMemsgManager.CallBack() {
					@Override
					public void onSuccess(List<FocusMemsgEntity> list) {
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
