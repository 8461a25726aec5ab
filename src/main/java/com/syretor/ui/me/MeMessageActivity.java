/*
 * Message screen with two tabs that swap a LikeFragment or a FansFragment into
 * fragment_msg_container. initView hides unused header buttons, sets the title and loads the
 * LikeFragment first, so the container has content before any tab is tapped. Tab clicks recolor
 * the two tab texts, toggle their indicator views and replace the fragment. The back button and
 * the title both close the activity.
 */
package com.syretor.ui.me;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.syretor.ui.R;

/**
 * 我的消息
 *
 */
public class MeMessageActivity extends Activity implements OnClickListener {

	private Button btnBack;
	private TextView title;
	private TextView btnStep;
	private TextView photoTitle;
	private Context context;
	private TextView btnMsgLike;
	private TextView btnMsgFans;
	private int color_hui;
	private int color_lan;
	private View viewLikeTwo;
	private View viewFansTwo;
	private Button btnAddfriend;
	private Button btnPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memessage);
		context = this;
		initView();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.title);
		btnStep = (TextView) findViewById(R.id.btn_step);
		photoTitle = (TextView) findViewById(R.id.photo_title);
		btnMsgLike = (TextView) findViewById(R.id.btn_msg_like);
		btnMsgFans = (TextView) findViewById(R.id.btn_msg_fans);
		viewFansTwo = findViewById(R.id.view_fans_two);
		viewLikeTwo = findViewById(R.id.view_like_two);
		btnAddfriend=(Button)findViewById(R.id.btn_addfriend);
		btnPhoto=(Button)findViewById(R.id.btn_photo);
		btnPhoto.setVisibility(View.GONE);
		btnAddfriend.setVisibility(View.GONE);
		photoTitle.setText("我的消息");
		btnStep.setVisibility(View.GONE);
		title.setVisibility(View.GONE);
		btnBack.setOnClickListener(this);
		btnMsgLike.setOnClickListener(this);
		btnMsgFans.setOnClickListener(this);
		photoTitle.setOnClickListener(this);

		color_lan = getResources().getColor(R.color.rF3635A);
		color_hui = getResources().getColor(R.color.r999999);
		// The first tab's content is shown without waiting for a click; only the fragment is set
		// here, not the tab colors.
		FragmentManager fm1 = getFragmentManager();
		FragmentTransaction ft1 = fm1.beginTransaction();
		ft1.replace(R.id.fragment_msg_container, new LikeFragment())
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
				.commit();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.photo_title:
			finish();
			break;
		// Each click builds a new LikeFragment, so tapping the tab that is already active reloads
		// it from scratch instead of keeping the current one.
		case R.id.btn_msg_like:
			// The active tab gets color_lan and a visible indicator view, and the other tab gets
			// color_hui and a hidden one; the fans case mirrors this.
			btnMsgLike.setTextColor(color_lan);
			viewLikeTwo.setVisibility(View.VISIBLE);
			btnMsgFans.setTextColor(color_hui);
			viewFansTwo.setVisibility(View.GONE);
			FragmentManager fm1 = getFragmentManager();
			FragmentTransaction ft1 = fm1.beginTransaction();
			ft1.replace(R.id.fragment_msg_container, new LikeFragment())
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
					.commit();
			break;
		case R.id.btn_msg_fans:
			btnMsgLike.setTextColor(color_hui);
			viewLikeTwo.setVisibility(View.GONE);
			btnMsgFans.setTextColor(color_lan);
			viewFansTwo.setVisibility(View.VISIBLE);
			FragmentManager fm2 = getFragmentManager();
			FragmentTransaction ft2 = fm2.beginTransaction();
			// replace() first removes the fragments already in the container, so these clicks
			// never stack the two fragments.
			ft2.replace(R.id.fragment_msg_container, new FansFragment())
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
					.commit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
