/*
 * Hosts the app's bottom-tab screen, keeping five tab fragments in one container and swapping
 * which one is shown. onCreate calls initView to bind the title, radio buttons and action buttons
 * and route their clicks to onClick, then initFragment to build the fragments and show the first
 * tab. A radio click updates the checked radios and the visible action button, and calls
 * switchFragment, which hides the current fragment, shows the chosen one and updates the title.
 * The other buttons start separate activities.
 */
package com.syretor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syretor.growth.GrowthFragment;
import com.syretor.ui.cute.CuteFragment;
import com.syretor.ui.find.FindFragment;
import com.syretor.ui.me.InviteActivity;
import com.syretor.ui.me.MeFragment;
import com.syretor.ui.photo.CutePhotoDialog;
import com.syretor.ui.photo.PhotoShareActivity;
import com.syretor.ui.stroll.StrollFragment;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

	private RadioButton radioCute, radioFind, radioStroll, radioMe,radioGrowth;

	private Button btnCa;
	private Button btnAddfriend;
	private Button btnBack;
	private TextView btnStep;
	private Button btnPhoto;
	private TextView photoTitle;
	private Button btnAdd;
	private String[] titleString;

	private Context context;
	
	private TextView textTitle;

	/**
	 * Tab indexes are positions in both listFragment and titleString, so they must stay 0 to 4 to
	 * fit those five-entry arrays.
	 */
	public static final int FRAGMENT_CUTE = 0;
	public static final int FRAGMENT_FIND = 1;
	public static final int FRAGMENT_STROLL = 2;
	public static final int FRAGMENT_ME = 3;
	public static final int FRAGMENT_GROWTH = 4;

	/**
	 * switchFragment hides this fragment before showing another, so it must point at an added
	 * fragment; it starts at the cute tab, which initFragment adds.
	 */
	private int currentFragment = FRAGMENT_CUTE;

	/**
	 * Only read, never written, so each entry stays 0, which is View.VISIBLE, and the title shows
	 * on every tab.
	 */
	private int[] titleVisible = new int[5];
	
	
	private CuteFragment cuteFragment; 
	private FindFragment findFragment;
	private StrollFragment strollFragment;
	private MeFragment meFragment;
	private GrowthFragment growthFragment;
	
	private Fragment[] listFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;
		// Order matters: initFragment sets text on textTitle, which initView assigns.
		initView();
		initFragment();
	}

	private void initView() {
		radioCute =(RadioButton) findViewById(R.id.radio_cute);
		radioGrowth =(RadioButton) findViewById(R.id.radio_growth);
		btnCa=(Button) findViewById(R.id.btn_ca);
		radioMe = (RadioButton) findViewById(R.id.radio_me);
		btnBack=(Button) findViewById(R.id.btn_back);
		btnPhoto=(Button) findViewById(R.id.btn_photo);
		btnStep=(TextView) findViewById(R.id.btn_step);
		photoTitle=(TextView) findViewById(R.id.photo_title);
		btnAddfriend=(Button) findViewById(R.id.btn_addfriend);
		btnAdd=(Button) findViewById(R.id.btn_add);
		
		// These start hidden; each radio case in onClick then sets which of the photo, add-friend
		// and add buttons is visible.
		btnAddfriend.setVisibility(View.GONE);
		btnStep.setVisibility(View.GONE);
		btnBack.setVisibility(View.GONE);
		photoTitle.setVisibility(View.GONE);
		radioGrowth.setVisibility(View.GONE);
		 
		
		btnCa.setOnClickListener(this);
		radioCute.setOnClickListener(this);
		radioGrowth.setOnClickListener(this);
		radioMe.setOnClickListener(this);
		btnPhoto.setOnClickListener(this);
		btnAddfriend.setOnClickListener(this);
		btnAdd.setOnClickListener(this);

		textTitle = (TextView) findViewById(R.id.title);
		textTitle.setOnClickListener(this);
		
	}

	private void initFragment() {
		cuteFragment = new CuteFragment();
		findFragment = new FindFragment();
		strollFragment = new StrollFragment();
		meFragment = new MeFragment();
		growthFragment = new GrowthFragment();
		listFragment = new Fragment[5];
		listFragment[FRAGMENT_CUTE] = cuteFragment;
		listFragment[FRAGMENT_FIND] = findFragment;
		listFragment[FRAGMENT_STROLL] = strollFragment;
		listFragment[FRAGMENT_ME] = meFragment;
		listFragment[FRAGMENT_GROWTH] = growthFragment;
		
		// switchFragment indexes this array by tab, up to FRAGMENT_GROWTH (4), so the resource
		// needs at least five titles.
		titleString = getResources().getStringArray(R.array.menu_title_string);
		
		textTitle.setText(titleString[currentFragment]);
		textTitle.setVisibility(titleVisible[currentFragment]);
		// Only the cute fragment is added here; switchFragment adds each other tab the first time
		// it is chosen.
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, cuteFragment).show(cuteFragment).commit();
	}

	/**
	 * index must be 0 to 4 or the array reads throw. Example: going from cute (0) to me (3) hides
	 * cuteFragment, adds meFragment on first use, shows it, sets currentFragment to 3 and the
	 * title to titleString[3]. Hidden fragments stay added, so their state is kept between
	 * switches.
	 */
	public void switchFragment(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.hide(listFragment[currentFragment]);
		// Adding a fragment that is already added makes the transaction throw, so it is added only
		// once.
		if (!listFragment[index].isAdded()) {
			transaction.add(R.id.fragment_container, listFragment[index]);
		}
		transaction.show(listFragment[index]).commit();
		
		// Updated after commit so the next switch hides the fragment shown now.
		currentFragment = index;
		textTitle.setText(titleString[index]);
		textTitle.setVisibility(titleVisible[index]);
	}

	/**
	 * Unchecks the radios only when oldF is a tab index and newF is not; any call with two tab
	 * indexes leaves every radio unchanged.
	 */
	private void setRadioButtonFalse(int oldF, int newF) {
		switch (oldF) {
		case FRAGMENT_CUTE:
		case FRAGMENT_FIND:
		case FRAGMENT_STROLL:
		case FRAGMENT_ME:
		case FRAGMENT_GROWTH:
			switch (newF) {
			case FRAGMENT_CUTE:
			case FRAGMENT_FIND:
			case FRAGMENT_STROLL:
			case FRAGMENT_ME:
			case FRAGMENT_GROWTH:
				break;
			default:
				radioCute.setChecked(false);
				radioMe.setChecked(false);
				radioGrowth.setChecked(false);
				break;
			}
			break;
		}
	}

	private void changeFragment(int index) {
		switchFragment(index);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.radio_cute:
			if (currentFragment == FRAGMENT_CUTE && (currentFragment != FRAGMENT_CUTE))
				;
			else {
				// If this tab is already current, switchFragment hides and then shows the same
				// fragment, so the screen does not change.
				setRadioButtonFalse(currentFragment, FRAGMENT_CUTE);
				changeFragment(FRAGMENT_CUTE);
				radioCute.setChecked(true);
				radioGrowth.setChecked(false);
				radioMe.setChecked(false);
				// Each radio case sets all three action buttons, so exactly one of photo,
				// add-friend and add stays visible for the chosen tab.
				btnPhoto.setVisibility(View.VISIBLE);
				btnAddfriend.setVisibility(View.GONE);
				btnAdd.setVisibility(View.GONE);
			}
			break;
		case R.id.radio_growth:
			if (currentFragment == FRAGMENT_GROWTH && (currentFragment != FRAGMENT_GROWTH))
				;
			else {
				setRadioButtonFalse(currentFragment, FRAGMENT_GROWTH);
				changeFragment(FRAGMENT_GROWTH);
				radioMe.setChecked(false);
				radioGrowth.setChecked(true);
				radioCute.setChecked(false);
				btnPhoto.setVisibility(View.GONE);
				btnAddfriend.setVisibility(View.GONE);
				btnAdd.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_ca:
			startActivity(new Intent(context,PhotoShareActivity.class));
			break;
		case R.id.radio_me:
			if (currentFragment == FRAGMENT_ME && (currentFragment != FRAGMENT_ME))
				;
			else {
				setRadioButtonFalse(currentFragment, FRAGMENT_ME);
				changeFragment(FRAGMENT_ME);
				radioMe.setChecked(true);
				radioGrowth.setChecked(false);
				radioCute.setChecked(false);
				btnPhoto.setVisibility(View.GONE);
				btnAddfriend.setVisibility(View.VISIBLE);
				btnAdd.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_addfriend:
			startActivity(new Intent(context,InviteActivity.class));
			break;
		
		case R.id.btn_photo:
			startActivity(new Intent(context,PhotoShareActivity.class));
			break;
		case R.id.btn_add:
			// Opens CutePhotoDialog with its GROWTH extra set to true, which is how the growth
			// tab's add action is told apart.
			startActivity(new Intent(context,CutePhotoDialog.class).putExtra(CutePhotoDialog.GROWTH, true));
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
