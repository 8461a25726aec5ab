/*
 * Runs the intro screen: a four-image pager with a page indicator, followed by buttons for phone
 * login, registration, browsing without login, or third-party login. Third-party login is a chain
 * of callbacks. The platform result reaches loginListener, net_ThirdLogin posts it to the server,
 * ThirdLoginResponseListener stores the returned user and chat credentials, and ChatLogin signs in
 * to the chat server, whose emCallBack opens MainActivity. Users the server marks as not yet set
 * up first go through SetUserinfoActivity, and its result re-enters the chain in onResSetUserinfo.
 */
package com.syretor.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.syretor.ui.myview.JazzyViewPager;
import com.syretor.ui.myview.LeadSelectLinearLayout;
import com.syretor.ui.myview.OutlineContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.easemob.EMCallBack;

public class LeadActivity extends BaseActivity {
	/**
	 * Request codes passed to startActivityForResult and dispatched in onActivityResult.
	 * REQ_SET_USERINFO is only started from the server login response.
	 */
	public static final int REQ_LOGIN = 1;
	public static final int REQ_REG = 2;
	public static final int REQ_SET_USERINFO = 3;

	JazzyViewPager mJazzyViewPager;
	List<Integer> listResImage;
	LeadSelectLinearLayout mLeadSelectLinearLayout;

	/**
	 * Built once when the class loads, from the base URL ServerConfig.getUrl() returns at that moment.
	 */
	public static final String THIRDLOGIN_URL = ServerConfig.getUrl() + "/user/thirdlogin";
	/**
	 * Created in initDate. Each third-party button re-registers loginListener on it before
	 * starting a login.
	 */
	ThirdLogin thirdLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 友盟自动更新
		com.umeng.update.UpdateConfig.setDebug(true);
		com.umeng.update.UpdateConfig.setDeltaUpdate(true);
		com.umeng.update.UmengUpdateAgent.update(getApplicationContext());
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_lead;
	}

	@Override
	protected void initView() {

		mJazzyViewPager = (JazzyViewPager) findViewById(R.id.vpLead);
		mLeadSelectLinearLayout = (LeadSelectLinearLayout) findViewById(R.id.llLeadSelect);
		CreateDialog();
	}

	@Override
	protected void initIntent(Intent it) {

	}

	@Override
	protected void initDate() {

		listResImage = new ArrayList<Integer>();
		listResImage.add(R.drawable.lead1);
		listResImage.add(R.drawable.lead2);
		listResImage.add(R.drawable.lead3);
		listResImage.add(R.drawable.lead4);

		// The indicator is sized from the image list, so adding an image here grows both the pager
		// and the indicator.
		mLeadSelectLinearLayout.setCount(listResImage.size());

		thirdLogin = new ThirdLogin();
	}

	@Override
	protected void initViewDate() {
		mJazzyViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.animateT);
		mJazzyViewPager.setAdapter(new LeadPagerAdapter());
		mJazzyViewPager.setPageMargin(30);
		// onPageSelected shifts the neighbouring pages and locks paging on the last page.
		mJazzyViewPager.setOnPageChangeListener(onPageChangeListener);
	}

	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.btnRegister:
			onClick_Register(v);
			break;
		case R.id.btnPhoneLogin:
			onClick_PhoneLogin(v);
			break;
		case R.id.btnStroll:
			onClick_Stroll(v);
			break;
		case R.id.ibtnWXlogin:
			// Both third-party buttons show the dialog before starting. It stays open until the
			// platform login, the server call or the chat login ends the chain.
			mengDialog.show("正在登录");
			thirdLogin.setLoginListener(loginListener);
			thirdLogin.WXlogin(this);
			break;
		case R.id.ibtnQQLogin:
			mengDialog.show("正在登录");
			thirdLogin.setLoginListener(loginListener);
			thirdLogin.QQlogin(this);
			break;
		}
	}

	public void onClick_PhoneLogin(View v) {
		Intent it = new Intent(this, PhoneLoginActivity.class);
		startActivityForResult(it, REQ_LOGIN);
	}

	public void onClick_Register(View v) {
		Intent it = new Intent(this, RegisterActiity.class);
		startActivityForResult(it, REQ_REG);
	}

	public void onClick_Stroll(View v) {
		Intent it = new Intent(this, MainActivity.class);
		startActivity(it);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQ_LOGIN:
			onLoginResult(resultCode, data);
			break;
		case REQ_REG:
			onRegResult(resultCode, data);
			break;
		case REQ_SET_USERINFO:
			onResSetUserinfo(resultCode, data);
			break;
		}
	}

	public void onLoginResult(int resultCode, Intent data) {
		// Any result other than RESULT_CANCELED counts as logged in, custom result codes included.
		// MainActivity opens and this screen finishes.
		if (resultCode != RESULT_CANCELED) {
			Intent it = new Intent(this, MainActivity.class);
			startActivity(it);
			finish();
		}
	}

	public void onRegResult(int resultCode, Intent data) {
		// The result code is ignored and only the returned data matters. The phone number and
		// password from registration prefill the phone login screen. That screen is started with
		// REQ_LOGIN, so its result then reaches onLoginResult.
		if (data != null) {
			String userName = data
					.getStringExtra(RegisterActiity.RES_PHONE);
			String pwd = data.getStringExtra(RegisterActiity.RES_PWD);
			Intent it = new Intent(this, PhoneLoginActivity.class);
			it.putExtra(PhoneLoginActivity.INTENT_USERNAME, userName);
			it.putExtra(PhoneLoginActivity.INTENT_PWD, pwd);
			startActivityForResult(it, REQ_LOGIN);
		}
	}

	public void onResSetUserinfo(int resultCode, Intent data) {
		// The dialog is shown before the branch. The cancel branch discards the user stored by the
		// server response and closes the dialog again; the other branch leaves closing it to
		// ChatLogin.
		mengDialog.show("正在登录");
		if (resultCode != RESULT_CANCELED) {
			ChatLogin(mMengApplication.LoginUser);
		} else {
			mMengApplication.LoginUser = null;
			mengDialog.CloseDialog();
		}
	}

	/*
	 * //////////////////////////第三方登录///////////////////////////////
	 */

	ThirdLogin.OnLoginListener loginListener = new ThirdLogin.OnLoginListener() {

		@Override
		public void onComplete(int status, com.umeng.socialize.bean.SHARE_MEDIA platform, User userinfo) {
			// A null user means the platform login failed. Otherwise the platform profile is
			// stored as the logged-in user at once, and the server's user replaces it if the
			// server call succeeds.
			if (userinfo != null) {
				if (mMengApplication != null) {
					mMengApplication.LoginUser = userinfo;
				}
				net_ThirdLogin(platform, userinfo);
			} else {
				mengDialog.CloseDialog();
				Toast.makeText(LeadActivity.this, "登录失败", 1000).show();
			}
		}
	};

	public void net_ThirdLogin(com.umeng.socialize.bean.SHARE_MEDIA platform, User userinfo) {
		Map<String, String> params = new HashMap<String, String>();
		// QQ maps to source "1" and every other platform to "2". The channel is always "2", and
		// the platform's open ID is sent as the key.
		params.put("source",
				platform == com.umeng.socialize.bean.SHARE_MEDIA.QQ ? "1" : "2");
		params.put("key", userinfo.OpenID);
		params.put("channel", "2");
		params.put("userimg", userinfo.cdnuserimg);

		// The listener keeps the platform profile so that the response can copy its sex, nickname
		// and image onto the server's user.
		mVolleyManage.VolleyPost(mRequestQueue, THIRDLOGIN_URL,
				new ThirdLoginResponseListener(userinfo), errorListener, params,
				Request.Type.Login);
	}

	com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			mengDialog.CloseDialog();
			Toast.makeText(LeadActivity.this, "登录失败", 1000).show();
		}
	};

	/*
	 * 
	 * 第三方登录回调
	 */
	class ThirdLoginResponseListener implements com.android.volley.Response.Listener<Result> {
		User userinfo;

		public ThirdLoginResponseListener(User user) {
			userinfo = user;
		}

		@Override
		public void onResponse(Result response) {
			// Status 1 is success, and dataObj is then cast to User without a check. Any other
			// status shows the server's message.
			if (response.status == 1) {
				User user = (User) response.dataObj;
				mMengApplication.LoginUser = user;
				// Chat credentials come from the server's user and are stored before the profile
				// is merged and saved.
				ChatAccount.getInstance().setUserName(user.imusername);
				ChatAccount.getInstance().setPassword(user.imuserpwd);
				// Platform values overwrite the server's values, so the saved user carries the
				// platform's sex, nickname and image.
				user.sex = userinfo.sex;
				user.nickname = userinfo.nickname;
				user.cdnuserimg = userinfo.cdnuserimg;
				UserStore.SaveLoginUser(LeadActivity.this, user);
				// When isset is 0, the user fills in a profile first. The dialog closes because
				// that screen takes over, and onResSetUserinfo later resumes with ChatLogin.
				if (user.isset == 0) {
					mengDialog.CloseDialog();
					Intent it = new Intent(LeadActivity.this,
							SetUserinfoActivity.class);
					startActivityForResult(it, REQ_SET_USERINFO);
				} else {
					ChatLogin(user);
				}
			} else {
				mengDialog.CloseDialog();
				Toast.makeText(LeadActivity.this, response.msg, 1000).show();
			}
		}
	}

	public void ChatLogin(User user) {
		// Both the chat username and password must be non-null and non-empty. Otherwise no chat
		// login is attempted and a failure toast ends the flow.
		if (user.imusername != null && user.imusername.length() > 0
				&& user.imuserpwd != null && user.imuserpwd.length() > 0) {
			com.easemob.chat.EMChatManager.getInstance().login(user.imusername, user.imuserpwd, emCallBack);
		} else {
			mengDialog.CloseDialog();
			Toast.makeText(this, "连接到聊天服务器失败", 1000).show();
		}
	}

	EMCallBack emCallBack = new EMCallBack() {

		@Override
		public void onSuccess() {
			mengDialog.CloseDialog();
			// The chat SDK's callback thread is not assumed to be the UI thread, so the activity
			// start is posted with runOnUiThread. Unlike onLoginResult, this path does not finish
			// LeadActivity.
			runOnUiThread(new Runnable() {
				public void run() {
					startActivity(new Intent(LeadActivity.this,
							MainActivity.class));
				}
			});
		}

		@Override
		public void onError(int code, String msg) {
			mengDialog.CloseDialog();
			Toast.makeText(LeadActivity.this, "聊天服务器连接失败", 1000).show();
		}

		@Override
		public void onProgress(int progress, String status) {
			// Each progress status from the chat SDK replaces the dialog's message.
			mengDialog.show(status);
		}
	};

	/**
	 * 动画
	 */
	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			final int goPage = position;
			// The neighbours are position+1 and position-1. For position 1 these are pages 2 and
			// 0, whose images shift by (2-1)*200 = 200 and (0-1)*200 = -200 pixels, instantly
			// because the duration is 0. Neighbours with no registered view are skipped by the
			// null check.
			int[] to = {goPage + 1, goPage - 1};
			for (int tCount : to) {
				View view = mJazzyViewPager.findViewFromObject(tCount);
				if (view != null) {

					ImageView iView = (ImageView) view
							.findViewById(R.id.ivlead);
					ObjectAnimator oa1 = ObjectAnimator.ofFloat(iView,
							"translationX", 0f, (tCount - goPage) * 200f);
					oa1.setDuration(0);
					oa1.start();
				}
			}

			mLeadSelectLinearLayout.setSelectIndex(position);

			// With four images, setCanScroll(false) is called once position 3 is selected. Nothing
			// in this class sets it back to true.
			if (goPage + 1 == listResImage.size()) {
				mJazzyViewPager.setCanScroll(false);
			}

		}
	};

	private class LeadPagerAdapter extends android.support.v4.view.PagerAdapter {

		public int getCount() {
			return listResImage.size();
		}

		/**
		 * Each page is inflated fresh, added to the container and registered with the pager under
		 * its position. destroyItem and onPageSelected look pages up through that registration.
		 */
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(LeadActivity.this).inflate(
					R.layout.item_lead, null);

			ImageView iv = (ImageView) view.findViewById(R.id.ivlead);
			iv.setImageResource(listResImage.get(position));
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			mJazzyViewPager.setObjectForPosition(view, position);
			return view;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mJazzyViewPager.findViewFromObject(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page may be wrapped in an OutlineContainer, so the returned object is compared
			// with the container's first child rather than the container itself.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == object;
			} else {
				return view == object;
			}
		}
	}
}
