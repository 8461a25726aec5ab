/*
 * Keeps two child fragments in one container and switches between them with hide and show, so each
 * keeps its state. current indexes pages, and the buttons' selected state mirrors it.
 */
package com.syretor.ui.cute;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syretor.ui.BaseFragment;
import com.syretor.ui.R;

/**
 * 首页（MainActivity 第一个标签）：精选（SiftFragment）和我的关注（AttentionFragment）两个列表，
 * 由顶部两个按钮切换；关注列表第一次切到时才加入。
 */
public class CuteFragment extends BaseFragment implements View.OnClickListener {

	private View btnSift, btnAttention;
	private Fragment[] pages;
	private int current;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cute, container, false);
		btnSift = view.findViewById(R.id.btn_cute_sift);
		btnAttention = view.findViewById(R.id.btn_cute_attention);
		btnSift.setOnClickListener(this);
		btnAttention.setOnClickListener(this);
		btnSift.setSelected(true);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// pages survives view recreation on the same fragment instance, so the sift page is added
		// only once.
		if (pages == null) {
			pages = new Fragment[] { new SiftFragment(), new AttentionFragment() };
			getFragmentManager().beginTransaction().add(R.id.id_page_vp, pages[0]).commit();
		}
	}

	@Override
	public void onClick(View v) {
		// Any view other than the attention button counts as the sift button.
		int index = v.getId() == R.id.btn_cute_attention ? 1 : 0;
		if (index == current) {
			return;
		}
		FragmentTransaction transaction = getFragmentManager().beginTransaction().hide(pages[current]);
		// isAdded keeps the same fragment from being added to the container twice.
		if (!pages[index].isAdded()) {
			transaction.add(R.id.id_page_vp, pages[index]);
		}
		transaction.show(pages[index]).commit();
		current = index;
		btnSift.setSelected(index == 0);
		btnAttention.setSelected(index == 1);
	}
}
