/*
 * Shows the growth stage list: the adapter is built once with the view, and each onResume asks
 * GrowListManager for the list of the user whose id MyBean holds, then hands the result to the
 * adapter or shows a failure toast.
 */
package com.syretor.growth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syretor.entity.GrowthEntity;
import com.syretor.entity.MyBean;
import com.syretor.http.manager.GrowListManager;
import com.syretor.tool.ToastMsg;
import com.syretor.ui.BaseFragment;
import com.syretor.ui.R;
import com.syretor.ui.growth.GrowthListAdapter;

import java.util.List;

/**
 * 成长日记：各成长阶段的列表。每次回到本页都重新读取，添加照片或修改相册后即可看到。
 */
public class GrowthFragment extends BaseFragment {

	private ListView mListView;
	private GrowthListAdapter listAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_growth, container, false);
		mListView = (ListView) view.findViewById(R.id.list_view);
		listAdapter = new GrowthListAdapter(getActivity());
		mListView.setAdapter(listAdapter);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading here rather than in onCreateView also covers returning to this tab from other
		// screens.
		growlist();
	}

	private void growlist() {
		new GrowListManager(getActivity()).togrowlist(MyBean.getInstance().getId(),
				new GrowListManager.CallBack() {
					@Override
					public void onSuccess(List<GrowthEntity> list) {
						// The answer can arrive after the fragment has left its activity;
						// getActivity is then null and the result is dropped.
						if (getActivity() != null) {
							listAdapter.setData(list, getActivity());
						}
					}

					@Override
					public void onFail() {
						if (getActivity() != null) {
							ToastMsg.alert(getActivity(), "请求失败");
						}
					}
				});
	}
}
