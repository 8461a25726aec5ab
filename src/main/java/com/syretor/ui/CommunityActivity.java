/*
 * Hosts two fragments, one for essays and one for groups, in a single container and switches
 * between them with two tab buttons. Both fragments are built from the CircleType taken from the
 * intent. initViewDate adds both fragments in one transaction, hides them and shows the essay one.
 * Each tab click opens a new transaction, hides both and shows only the chosen fragment.
 * hideFragment needs both fragments to exist and mFragmentManager to be set, so it depends on
 * initDate and initViewDate having run.
 */
package com.syretor.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

public class CommunityActivity extends BaseActivity{

	/**
	 * Despite the key name, this extra holds a serialized CircleType object, not an id.
	 */
	public static final String INTENT_CIRCLEID="INTENT_CIRCLEID";
	Button btnEssay;
	Button btnGroup;
	android.support.v4.app.FragmentManager mFragmentManager;
	EssayFragment mEssayFragment;
	ImGroupFragment mIMGroupFargment;
	
	CircleType circleType;
	@Override
	protected int getLayoutID() {
		return R.layout.activity_communtiy;
	}

	@Override
	protected void initView() {
		btnEssay=(Button)findViewById(R.id.btnEssay);
		btnGroup=(Button) findViewById(R.id.btnGroup);
		
	}

	@Override
	protected void initIntent(Intent intent) {
		if (intent!=null) {
			circleType=(CircleType) intent.getSerializableExtra(INTENT_CIRCLEID);
		}
	}

	@Override
	protected void initDate() {
		mFragmentManager=getSupportFragmentManager();
	}

	@Override
	public void initViewDate() {
		// Both fragments get the same CircleType, which is null if the intent had no such extra.
		mEssayFragment=new EssayFragment(circleType);
		mIMGroupFargment=new ImGroupFragment(circleType);
		btnEssay.setOnClickListener(TabonClick);
		btnGroup.setOnClickListener(TabonClick);
		android.support.v4.app.FragmentTransaction transaction=mFragmentManager.beginTransaction();
		transaction.add(R.id.FragmentGroup, mEssayFragment);
		transaction.add(R.id.FragmentGroup, mIMGroupFargment);
		// Only the essay fragment is shown at first, but no tab is selected or coloured here, so
		// both buttons keep their layout look until the first click.
		hideFragment(transaction);
		transaction.show(mEssayFragment);
		transaction.commit();
	}
	
	/**
	 * Resets both tabs to the default colour so that the click handler can then highlight just
	 * one.
	 */
	public void initTabTextColor() {
		btnEssay.setTextColor(getResources().getColor(R.color.textcolor));
		btnGroup.setTextColor(getResources().getColor(R.color.textcolor));
	}
	
	View.OnClickListener TabonClick=new View.OnClickListener() {
		public void onClick(View v) {
			// Each click resets both tabs' colour and selection and hides both fragments before
			// showing the chosen one, so exactly one fragment is visible and highlighted.
			android.support.v4.app.FragmentTransaction transaction=mFragmentManager.beginTransaction();
			initTabTextColor();
			btnEssay.setSelected(false);
			btnGroup.setSelected(false);
			hideFragment(transaction);
			switch (v.getId()) {
				case R.id.btnEssay:
					v.setSelected(true);
					btnEssay.setTextColor(getResources().getColor(R.color.yellow));
					transaction.show(mEssayFragment);
					break;
				case R.id.btnGroup:
					v.setSelected(true);
					btnGroup.setTextColor(getResources().getColor(R.color.yellow));
					transaction.show(mIMGroupFargment);
					break;
				default:
					break;
			}
			transaction.commit();
		}
	};
	
	/**
	 * Only the back button is handled here, since the tab buttons use TabonClick.
	 */
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.ibtngoback:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	public void hideFragment(android.support.v4.app.FragmentTransaction transaction){
		transaction.hide(mIMGroupFargment);
		transaction.hide(mEssayFragment);
	}
}
