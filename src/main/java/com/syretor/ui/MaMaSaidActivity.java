/*
 * Hosts two fragments in one container, an article list and a category view, and switches between
 * them with two tab buttons. Each switch hides both fragments and then shows the tapped tab's
 * fragment in a single transaction, so only that one is visible after the commit.
 */
package com.syretor.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

/**
 * 妈妈说
 */
public class MaMaSaidActivity extends BaseActivity {

	@Override
	protected int getLayoutID() {
		return R.layout.activity_communtiy;
	}

	@Override
	protected void initView() {

		btnEssay = (Button) findViewById(R.id.btnEssay);
		btnGroup = (Button) findViewById(R.id.btnGroup);
		mMamaSaidFragment = new MumSayFragment();
		mMamaSaidTypeFragment = new ProCateFragment();
	}

	@Override
	protected void initIntent(Intent it) {
		if (it != null) {
			circleType = (CircleType) it
					.getSerializableExtra(MaMaSaidActivity.INTENT_CIRCLEID);
		}
	}

	@Override
	protected void initDate() {
		mFragmentManager = getSupportFragmentManager();
	}

	@Override
	public void initViewDate() {
		btnEssay.setText("妈妈说");
		btnGroup.setText("分类");
		btnEssay.setOnClickListener(TabonClick);
		btnGroup.setOnClickListener(TabonClick);
		// Both fragments are added once here and never re-added; tab changes only hide and show
		// them. This relies on initView having created the fragments and initDate the manager.
		android.support.v4.app.FragmentTransaction transaction = mFragmentManager
				.beginTransaction();
		transaction.add(R.id.FragmentGroup, mMamaSaidFragment);
		transaction.add(R.id.FragmentGroup, mMamaSaidTypeFragment);

		// hideFragment expects both fragments to be added already, in the same or an earlier
		// transaction.
		hideFragment(transaction);
		transaction.show(mMamaSaidFragment);

		transaction.commit();
	}

	/**
	 * 隐藏Fragment
	 */
	public void hideFragment(android.support.v4.app.FragmentTransaction transaction) {
		transaction.hide(mMamaSaidTypeFragment);
		transaction.hide(mMamaSaidFragment);
	}

	/**
	 * 初始化tab文字颜色
	 */
	public void initTabTextColor() {
		btnEssay.setTextColor(getResources().getColor(R.color.textcolor));
		btnGroup.setTextColor(getResources().getColor(R.color.textcolor));
	}

	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.ibtngoback:
			finish();
			break;
		}
	}

	/**
	 * Tab点击事件
	 */
	View.OnClickListener TabonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			android.support.v4.app.FragmentTransaction transaction = mFragmentManager
					.beginTransaction();
			hideFragment(transaction);

			switch (v.getId()) {
			case R.id.btnEssay:
				// Both tab texts return to the normal color before the tapped one turns white.
				initTabTextColor();
				btnEssay.setTextColor(getResources().getColor(R.color.white));
				transaction.show(mMamaSaidFragment);
				break;
			case R.id.btnGroup:
				initTabTextColor();
				btnGroup.setTextColor(getResources().getColor(R.color.white));
				transaction.show(mMamaSaidTypeFragment);
				break;
			}

			transaction.commit();
		}
	};

	Button btnEssay, btnGroup;

	CircleType circleType;
	android.support.v4.app.FragmentManager mFragmentManager;
	MumSayFragment mMamaSaidFragment;
	ProCateFragment mMamaSaidTypeFragment;

	public static final String INTENT_CIRCLEID = "INTENT_CIRCLEID";

}
