/*
 * Shows one post's detail screen: a header with the author's avatar, name, photo info and follow
 * button, a paged pull-to-refresh list of comments, and a comment box with an emoji panel.
 * initDate builds the adapter and sends the first detail request. Each response to net_Dynamic
 * either replaces the header and comment list (page 1) or appends comments (later pages). The
 * shared page counter is pre-incremented by each request, reset to 0 on pull-down and stepped back
 * on failure. The emoji panel opens and closes by resizing its frame; it collapses when the
 * keyboard opens or the comment box gains focus, and opening it hides the keyboard.
 */
package com.syretor.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import com.rockerhieu.emojicon.emoji.Emojicon;

public class UserDetailActivity extends BaseActivity implements
		com.rockerhieu.emojicon.EmojiconGridFragment.OnEmojiconClickedListener,
		com.rockerhieu.emojicon.EmojiconsFragment.OnEmojiconBackspaceClickedListener {
	/**
	 * Post id read from the intent, 0 when the extra is missing, and sent as pid with every detail
	 * request.
	 */
	int DynamicID;
	/**
	 * CDN path from the intent, copied onto the header object when page 1 arrives.
	 */
	String cdnpath;

	public static final String INTENT_DYNAMIC = "INTENT_DYNAMIC";
	public static final String INTENT_CDNPATH = "INTENT_CDNPATH";

	public static final String DYNAMIC_URL = ServerConfig.getUrl() + "/show/showpicdetail";
	public static final String ZAN_URL = ServerConfig.getUrl() + "/user/praiseinc";
	public static final String FOLLOW_URL = ServerConfig.getUrl() + "/user/userfocus";
	public static final String PICREPORT_URL = ServerConfig.getUrl() + "/user/picreport";
	public static final String COMMENT_URL = ServerConfig.getUrl() + "/review/addreview";
	
	/**
	 * Emoji panel height in dp; EmojiLayoutControl converts it to pixels through
	 * ScreenUtil.DIPtoPX when opening.
	 */
	private static final int EMOJI_LAYOUT_HEIGHT = 150;

	ImageView ivUserHeadImage;
	TextView tvUserName;
	TextView tvPhotoInfo;
	ImageButton ibtnFollow;
	PullToRefreshListView mListview;
	RelativeLayout relativeLayout;
	EditText etCommentText;
	InputMethodManager mInputMethodManager;
	FrameLayout flEmojiLayout;// 表情布局
	RelativeLayout rletCommentLayout;// 整个评论布局

	/**
	 * Holds the header and comment list the adapter shows: null until the first success, replaced
	 * whole on page 1, extended on later pages.
	 */
	DynamicList dynamicList;
	Dynamic mDynamic;
	/**
	 * Last page number requested; net_Dynamic pre-increments it, so 0 means the next call asks for
	 * page 1.
	 */
	int page;
	DynamicAdapter mAdapter;
	/**
	 * Set while a follow request is in flight, so further taps on the follow button send nothing.
	 */
	boolean isNetfocus;

	com.rockerhieu.emojicon.EmojiconsFragment mEmojiFragment;
	android.support.v4.app.FragmentManager mFragmentManager;

	com.syretor.ui.myview.MenuPopupWindow popupWindows_Menu;

	ImageLoader mImageLoader;
	DisplayImageOptions headOptions;

	/**
	 * Focusing the comment box opens the keyboard and collapses the emoji panel, so the two do not
	 * stack on screen.
	 */
	View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.etCommentText:
				if (hasFocus) {
					mInputMethodManager.showSoftInput(etCommentText, 0);
					EmojiLayoutControl(false);
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 评论输入框监听
	 * */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * 布局改变时候事件 用于控制表情布局的伸缩
	 * */
	ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			// The keyboard counts as open when the gap below the visible frame exceeds a third of
			// the root height: a root of 1920 px with a visible bottom of 1100 gives 820 > 640, so
			// the panel collapses, while a 100 px gap does not.
			Rect r = new Rect();
			relativeLayout.getWindowVisibleDisplayFrame(r);
			int screenHeight = relativeLayout.getRootView().getHeight();
			int keypadHeight = screenHeight - r.bottom;

			if (keypadHeight > screenHeight / 3) {
				// 软键盘展开时隐藏表情布局
				EmojiLayoutControl(false);
			}
		}
	};

	/**
	 * 下拉刷新相关 请一定要设置 根据返回结果来处理记录总数以及页码
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			mListview.getLoadingLayoutProxy().setPullLabel(getResources().getString(R.string.pulldown));
			mListview.getLoadingLayoutProxy().setLastUpdatedLabel(getResources().getString(R.string.lastdate) + DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL));
			// Resetting to 0 makes net_Dynamic request page 1, whose response replaces dynamicList
			// and the header; clearing first leaves the list empty while that request runs.
			page = 0;
			if (dynamicList != null) {
				if (dynamicList.commlist != null) {
					dynamicList.commlist.clear();
					mAdapter.notifyDataSetChanged();
				}
			}
			net_Dynamic(DynamicID);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			mListview.getLoadingLayoutProxy().setPullLabel(getResources().getString(R.string.pullup));
			mListview.getLoadingLayoutProxy().setLastUpdatedLabel(getResources().getString(R.string.lastdate) + DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL));
			// Pull-up leaves page as is, so net_Dynamic asks for the next page and the response
			// appends.
			net_Dynamic(DynamicID);
		}
	};

	/**
	 * 对话框点击事件
	 */
	com.syretor.ui.myview.MenuPopupWindow.MenuClickListener menuClick = new com.syretor.ui.myview.MenuPopupWindow.MenuClickListener() {
		@Override
		public void onMenuItemClick(int Tag) {
			// Only tag 1 does anything; tag 2 or any other tag reaches the dismiss below without
			// any other action.
			switch (Tag) {
			case 1:// 举报
				net_picreport();
				break;
			}
			popupWindows_Menu.dismiss();
		}
	};

	/**
	 * 评论网络请求返回
	 */
	class CommentResponseListener implements com.android.volley.Response.Listener<Result> {
		/**
		 * Locally built comment, shown on success so the list updates without refetching.
		 */
		Comment mComment;

		public CommentResponseListener(Comment comment) {
			super();
			mComment = comment;
		}

		@Override
		public void onResponse(Result response) {
			if (response.status == 1) {
				// Index 0 puts the new comment at the top; this relies on a page-1 response having
				// set dynamicList.
				dynamicList.commlist.add(0, mComment);
				mAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(UserDetailActivity.this, response.msg, 1000).show();
			}
		}
	}

	/**
	 * 详情网络请求返回
	 */
	class DynamicResponseListener implements com.android.volley.Response.Listener<Result> {
		/**
		 * Page captured when the request was sent; it shadows the activity's counter, so later
		 * increments cannot change which branch this response takes.
		 */
		int page;

		public DynamicResponseListener(int page) {
			super();
			this.page = page;
		}

		@Override
		public void onResponse(Result response) {
			if (response.status == 1) {
				DynamicList dataObj = (DynamicList) response.dataObj;
				if (page == 1) {// 第一页
					// Page 1 replaces the whole header and list, hands both to the adapter, then
					// redraws the header views.
					dataObj.headinfo.cdnpath = cdnpath;
					mDynamic = dataObj.headinfo;
					dynamicList = dataObj;
					mAdapter.setDynamicList(dynamicList);
					mAdapter.setDynamic(mDynamic);
					initViewDateHead();
				} else {// 下一页
					// A missing list on a later page is treated as empty, so the append adds
					// nothing; the existing dynamicList.commlist must be non-null.
					if (dataObj.commlist == null) {
						dataObj.commlist = new ArrayList<Comment>();
					}
					if (dataObj.commlist != null) {
						dynamicList.commlist.addAll(dataObj.commlist);
					}
				}
				mAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(UserDetailActivity.this, response.msg, 1000).show();
			}
			// Ends the pull animation on both status outcomes.
			mListview.onRefreshComplete();
		}
	}

	/**
	 * Shared failure handler for the detail, zan, report and comment requests; shows ErrorToast
	 * with code 1.
	 */
	com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			ErrorToast.ShowErrorToast(UserDetailActivity.this, 1);
		}
	};
	/**
	 * A failed detail page steps the counter back, so the next pull asks for the same page again.
	 */
	com.android.volley.Response.ErrorListener dynamicErrorListener = new com.android.volley.Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			page--;
			mListview.onRefreshComplete();
			errorListener.onErrorResponse(error);
		}
	};

	/**
	 * 点赞
	 */
	com.android.volley.Response.Listener<Result> zanListener = new com.android.volley.Response.Listener<Result>() {
		@Override
		public void onResponse(Result response) {
			if (response.status == 1) {
			} else {
				Toast.makeText(UserDetailActivity.this, response.msg, 1000).show();
			}
		}
	};

	com.android.volley.Response.Listener<Result> followListener = new com.android.volley.Response.Listener<Result>() {
		@Override
		public void onResponse(Result response) {
			if (response.status == 1) {
				// Success hides the follow button; the flag is cleared on either status so another
				// tap can send.
				ibtnFollow.setVisibility(View.GONE);
			} else {
				Toast.makeText(UserDetailActivity.this, response.msg, 1000).show();
			}
			isNetfocus = false;
		}
	};
	com.android.volley.Response.ErrorListener followErrorListener = new com.android.volley.Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			isNetfocus = false;
			ErrorToast.ShowErrorToast(UserDetailActivity.this, 2);
		}
	};

	com.android.volley.Response.Listener<Result> picreportListener = new com.android.volley.Response.Listener<Result>() {
		@Override
		public void onResponse(Result response) {
			// The server's message is toasted whatever the status.
			Toast.makeText(UserDetailActivity.this, response.msg, 1000).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_userdetail;
	}

	/**
	 * Looks up views and builds the emoji fragment and the popup menu; the fragment is attached to
	 * flEmojiLayout only later, in initViewDate.
	 */
	@Override
	protected void initView() {
		ivUserHeadImage = (ImageView) findViewById(R.id.ivUserHeadImage);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvPhotoInfo = (TextView) findViewById(R.id.tvPhotoInfo);
		ibtnFollow = (ImageButton) findViewById(R.id.ibtnFollow);
		relativeLayout = (RelativeLayout) findViewById(R.id.rlUserDetail);
		mListview = (PullToRefreshListView) findViewById(R.id.listview);
		etCommentText = (EditText) findViewById(R.id.etCommentText);
		flEmojiLayout = (FrameLayout) findViewById(R.id.flEmojiLayout);
		rletCommentLayout = (RelativeLayout) findViewById(R.id.rletCommentLayout);

		mEmojiFragment = new com.rockerhieu.emojicon.EmojiconsFragment();

		CreatePopupWindows_Menu();
	}

	@Override
	protected void initIntent(Intent intent) {
		if (intent != null) {
			DynamicID = intent.getIntExtra(INTENT_DYNAMIC, 0);
			cdnpath = intent.getStringExtra(INTENT_CDNPATH);
		}
	}

	@Override
	protected void initDate() {

		mImageLoader = ImageHelper.getImageLoader(this);
		headOptions = ImageHelper.getHeadOptions();

		// mDynamic is still null here; the adapter receives the real header through setDynamic
		// when page 1 arrives.
		mAdapter = new DynamicAdapter(this, mDynamic);

		mFragmentManager = getSupportFragmentManager();

		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// First detail request; page goes from 0 to 1.
		net_Dynamic(DynamicID);

	}

	@Override
	protected void initViewDate() {

		// Attached to the root view's tree, so it runs on each layout pass of the window,
		// including resizes when the keyboard appears.
		relativeLayout.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
		mListview.setAdapter(mAdapter);

		// 刷新模式
		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		mListview.setOnRefreshListener(onRefreshListener2);

		etCommentText.addTextChangedListener(textWatcher);
		etCommentText.setOnFocusChangeListener(focusChangeListener);

		// The fragment is added once here; EmojiLayoutControl only resizes its container and calls
		// show, never removing it.
		mFragmentManager.beginTransaction().add(R.id.flEmojiLayout, mEmojiFragment).commit();

		// Does nothing while mDynamic is null; the page-1 response calls it again once the header
		// exists.
		initViewDateHead();

	}

	/**
	 * 动态头部控件
	 * */
	final void initViewDateHead() {
		if (mDynamic != null) {
			mImageLoader.displayImage(mDynamic.cdnuserimg, ivUserHeadImage, headOptions);// 头像
			ivUserHeadImage.setOnClickListener(new UserinfoClick(this, mDynamic.uid));
			tvUserName.setText(mDynamic.nickname);// 名字

			//tvPhotoInfo
			String photoInfo = getResources().getString(R.string.PhotoTime);
			// Label, then area plus "/", then time: area "A" and time "10:30" give
			// label+"A/10:30", area alone gives label+"A/"; the text is blanked only when both are
			// null, so two empty strings still show the bare label.
			if (mDynamic.parea!=null&&mDynamic.parea.length() > 0) {
				photoInfo = photoInfo + mDynamic.parea + "/";
			}
			if (mDynamic.pushtime!=null&&mDynamic.pushtime.length() > 0) {
				photoInfo = photoInfo + mDynamic.pushtime;
			}
			if (mDynamic.parea==null&&mDynamic.pushtime==null) {
				photoInfo = "";
			}
			tvPhotoInfo.setText(photoInfo);

			// Only isfocus 1 hides the button; other values leave its visibility as laid out.
			if (mDynamic.isfocus == 1) {
				ibtnFollow.setVisibility(View.GONE);
			}

			// Replaces the listener set above, so avatar clicks use the one that also carries
			// roleid.
			ivUserHeadImage.setOnClickListener(new UserinfoClick(this, mDynamic.uid, mDynamic.roleid));
		}
	}

	/**
	 * 功能：初始化Menu弹窗
	 */
	private void CreatePopupWindows_Menu() {
		// Keys are the tags passed back to menuClick: 1 reports, 2 is cancel.
		popupWindows_Menu = new com.syretor.ui.myview.MenuPopupWindow(this);
		Map<Integer, String> map = new HashMap<Integer, String>();
		map.put(1, getResources().getString(R.string.Report));
		map.put(2, getResources().getString(R.string.cancel));
		popupWindows_Menu.setItem(map);
		popupWindows_Menu.setMenuClick(menuClick);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with the panel open (height above 0) only collapses the panel and returns false,
		// without passing the key to the superclass.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && flEmojiLayout.getHeight() > 0) {
			EmojiLayoutControl(false);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Dispatches clicks by view id; ids not listed are ignored.
	 */
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			// 返回
			finish();
			break;
		case R.id.btnSend:
			// 发送
			onClick_send();
			break;
		case R.id.btnMore:
			// 更多
			popupWindows_Menu.show(getWindow().getDecorView());
			break;
		case R.id.ibtnFollow:
			// Taps are ignored while a follow request is pending.
			if (!isNetfocus) {
				net_follow();
			}
			break;
		case R.id.btnEmo:
			// 表情
			if (flEmojiLayout.getHeight() > 0) {
				EmojiLayoutControl(false);
			} else {
				EmojiLayoutControl(true);
				mInputMethodManager.hideSoftInputFromWindow(etCommentText.getApplicationWindowToken(), 0);
			}
			break;
		case R.id.etCommentText:
			// 评论框
			etComment_onClick(v);
			break;
		}
	}

	/***
	 * 发送
	 */
	public void onClick_send() {
		// Only zero-length text is refused; whitespace-only text is sent.
		if (etCommentText.getText().toString().length() <= 0) {
			Toast.makeText(this, R.string.activity_userdetail_etcommnet_null, 1000).show();
		} else {
			net_Comment(etCommentText.getText().toString());
		}
	}

	/**
	 * 评论框
	 */
	public void etComment_onClick(View v) {
		etCommentText.getRootView().requestFocus();// 获取焦点
		EmojiLayoutControl(false);
		mInputMethodManager.showSoftInput(etCommentText, 0);

	}
	
	/** 
	 * 显示或隐藏表情布局
	 * @param  show true 显示 false 隐藏
	 */ 
	public void EmojiLayoutControl(boolean show) {
		 // Showing sets the frame to 150 dp in pixels and shows the fragment; hiding only zeroes
		 // the height and leaves the fragment shown inside a zero-height frame.
		 ViewGroup.LayoutParams params = flEmojiLayout.getLayoutParams();
		if (show) {
			params.height = (int) ScreenUtil.DIPtoPX(this, EMOJI_LAYOUT_HEIGHT);
			mFragmentManager.beginTransaction().show(mEmojiFragment).commit();
		} else{
			params.height = 0;
		}
		flEmojiLayout.setLayoutParams(params);
	}

	/**
	 * Emoji panel callbacks edit etCommentText through the library's static helpers.
	 */
	@Override
	public void onEmojiconBackspaceClicked(View v) {
		com.rockerhieu.emojicon.EmojiconsFragment.backspace(etCommentText);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		com.rockerhieu.emojicon.EmojiconsFragment.input(etCommentText, emojicon);

	}

	/**
	 * 获取动态详情
	 * */
	public void net_Dynamic(int id) {
		// A user who is not logged in is sent as uid 0.
		int uid = 0;
		if (mMengApplication.LoginUser != null) {
			uid = mMengApplication.LoginUser.id;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("pid", id + "");
		params.put("uid", uid + "");
		// Pre-increment: the same value is sent and captured by the listener, e.g. after two pages
		// a pull-up sends 3, and a failure brings page back to 2.
		params.put("page", ++page + "");
		mVolleyManage.VolleyPost(mRequestQueue, DYNAMIC_URL, new DynamicResponseListener(page), dynamicErrorListener, params, Request.Type.Dynamic);
	}

	/**
	 * 点赞
	 */
	public void net_zan() {
		// Requires a login and a loaded mDynamic; zanListener only reacts to a status other than
		// 1.
		if (!LoginState.isLogin(this)) {
			LoginState.ShowLoginDialog(this);
		} else {
			if (mDynamic != null) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("picid", mDynamic.id + "");
				params.put("uid", mMengApplication.LoginUser.id + "");
				params.put("senduid", mDynamic.uid + "");

				System.out.println("picid" + mDynamic.id + ";uid" + mMengApplication.LoginUser.id + ";Senduid" + mDynamic.uid);

				mVolleyManage.VolleyPost(mRequestQueue, ZAN_URL, zanListener, errorListener, params, null);
			}
		}
	}

	public void net_follow() {
		if (!LoginState.isLogin(this)) {
			LoginState.ShowLoginDialog(this);
		} else if (mDynamic != null) {
			// Set only once the request is really sent; followListener and followErrorListener
			// both clear it.
			isNetfocus = true;
			Map<String, String> params = new HashMap<String, String>();
			params.put("focusid", mDynamic.uid + "");
			params.put("uid", mMengApplication.LoginUser.id + "");
			mVolleyManage.VolleyPost(mRequestQueue, FOLLOW_URL, followListener, followErrorListener, params, null);
		}
	}

	public void net_picreport() {
		if (!LoginState.isLogin(this)) {
			LoginState.ShowLoginDialog(this);
		} else if (mDynamic != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("picid", mDynamic.id + "");
			params.put("uid", mMengApplication.LoginUser.id + "");
			mVolleyManage.VolleyPost(mRequestQueue, PICREPORT_URL, picreportListener, errorListener, params, null);
		}
	}

	/**
	 * 发表评论
	 * @param comment
	 *            评论信息
	 */
	public void net_Comment(String comment) {
		if (!LoginState.isLogin(this)) {
			LoginState.ShowLoginDialog(this);
		} else if (mDynamic != null) {
			
			// Cleared here, before any response, and only when logged in with a loaded post;
			// otherwise the typed text stays.
			etCommentText.setText("");

			String encodedComment = Base64Encoder.getInstance().encode(comment);
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("pid", mDynamic.id + "");
			params.put("uid", mMengApplication.LoginUser.id + "");
			params.put("senduid", mDynamic.uid + "");
			params.put("content", encodedComment);

			// The local copy keeps the encoded text in content and the typed text in
			// Base64content, with the current user's avatar, id and nickname and a fixed time
			// label; CommentResponseListener inserts it only on status 1.
			Comment localComment = new Comment();
			localComment.cdnuserimg = mMengApplication.LoginUser.cdnuserimg;
			localComment.content = encodedComment;
			localComment.userid = mMengApplication.LoginUser.id;
			localComment.commentime = "刚刚";
			localComment.nickname = mMengApplication.LoginUser.nickname;
			localComment.Base64content = comment;
			
			mVolleyManage.VolleyPost(mRequestQueue, COMMENT_URL, new CommentResponseListener(localComment), errorListener, params, null);
		}
	}

}
