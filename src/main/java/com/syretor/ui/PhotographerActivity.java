/*
 * Shows one photographer's picture post and lets the viewer follow or book the photographer.
 * initDate starts a post to CAMERAMAN_URL with the picture ID that initIntent read. The reply is
 * turned into mCameraManDynamic, which fills both the adapter's picture list and the header (info
 * line, avatar, zoom image, follow and chat buttons). While the list scrolls, onScrollListener
 * fades the custom ActionBar in or out. The follow button posts to FOLLOW_URL, and isNetFollow
 * allows only one such request at a time.
 */
package com.syretor.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.syretor.ui.myview.PullToZoomListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class PhotographerActivity extends BaseActivity {
	/**
	 * Intent extra key for the picture ID; initIntent reads it as an int and gets 0 when the extra
	 * is absent.
	 */
	public static final String INTENT_IMAGE_ID = "INTENT_IMAGE_ID"; //图片ID
	
	/**
	 * Both endpoints are built once, when the class loads, from the base URL returned by
	 * ServerConfig.getUrl().
	 */
	public static final String CAMERAMAN_URL = ServerConfig.getUrl()+"/show/cameraman";
	public static final String FOLLOW_URL = ServerConfig.getUrl()+"/user/userfocus";
	
	PullToZoomListView mPullToZoomListView;	//放大的listView
	
	ImageLoader mImageLoader;				//ImageLoader
	DisplayImageOptions HeadOptions;		//头像选项
	DisplayImageOptions ImageOptions;		//放大ImageView选项
	
	PicListAdapter mAdapter;
	/**
	 * Null until CameraListener converts the server reply; initHeadViewDate does nothing while it
	 * is null, and the subscription button ignores clicks until it is set.
	 */
	CameraManDynamic mCameraManDynamic; //摄影师信息实体类
	
	/**
	 * Sent to the server as "pid" by net_Cameraman.
	 */
	int ImageID;
	
	
	View ActionBar;	//头部ActionBar
	View HeadView;	//自定义的头部View
	TextView tvUserInfo;	//头部显示用户信息
	TextView tvExplain;		//头部展示照片信息
	ImageView ivHeadImage;	//摄影师头像
	ImageButton ibtnIM;	    //和摄影师聊天
	Button btnFocus;		//关注按钮
	
	
	android.animation.ObjectAnimator actionBarShowAnim; //actionbar显示动画
	android.animation.ObjectAnimator actionBarHideAnim;	//actionbar消失动画
	
	
	/**
	 * Set when a follow post is queued and cleared by both FollowResponseListener and
	 * followErrorListener, so taps made while a request is pending send nothing.
	 */
	boolean isNetFollow; //正在网络请求
	
	@Override
	protected int getLayoutID() {
		return R.layout.activity_photographer_info;
	}

	@Override
	protected void initView() {
		mPullToZoomListView = (PullToZoomListView) findViewById(R.id.lvPhotographer_info);
		ActionBar = findViewById(R.id.actionbar);
		btnFocus = (Button) findViewById(R.id.btnFocus);
		
		
		// Inflated without a parent because it is not part of this activity's layout; initViewDate
		// attaches it to the zoom list through addattachView.
		HeadView = LayoutInflater.from(this).inflate(R.layout.item_activity_photographer_head, null);
		
		tvUserInfo = (TextView) HeadView.findViewById(R.id.tvUserinfo);
		tvExplain = (TextView) HeadView.findViewById(R.id.tvExplain);
		ivHeadImage = (ImageView) HeadView.findViewById(R.id.ivHeadImage);
		ibtnIM = (ImageButton) HeadView.findViewById(R.id.ibtnIM);
	}

	@Override
	protected void initIntent(Intent intent) {
		if (intent != null) {
			ImageID = intent.getIntExtra(INTENT_IMAGE_ID, 0);
		}
	}

	@Override
	protected void initDate() {
		mImageLoader = ImageHelper.getImageLoader(this);				//图片加载
		HeadOptions = ImageHelper.getHeadOptions();					//头像选项
		ImageOptions = ImageHelper.getImageOptions();					//放大图片选项
		mAdapter = new PicListAdapter(this);							//获得Adapter
		
		//ActionBar 透明度渐变动画
		actionBarShowAnim = android.animation.ObjectAnimator.ofFloat(ActionBar, "alpha", new float[] { 0f, 0.92f }).setDuration(600);
		// Each animator works on the same ActionBar alpha, fading between 0 and 0.92 over 600 ms;
		// onScrollListener starts them.
		actionBarHideAnim = android.animation.ObjectAnimator.ofFloat(ActionBar, "alpha", new float[] { 0.92f, 0f }).setDuration(600);
		
		// The request needs ImageID from initIntent and the mAdapter created above, because
		// CameraListener calls mAdapter.setData when the reply arrives.
		net_Cameraman();
	}

	@Override
	protected void initViewDate() {
		
		mPullToZoomListView.setAdapter(mAdapter);
		// A local drawable fills the zoom header until initHeadViewDate loads the post's first
		// picture over it.
		mPullToZoomListView.getHeaderView().setImageResource(R.drawable.sample);
		mPullToZoomListView.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_CROP);
		mPullToZoomListView.addattachView(HeadView);
		mPullToZoomListView.setOnScrollListener(onScrollListener);    //listview Headview 动画效果
		
		ibtnIM.setOnClickListener(onClick_IM);
	}
	
	/**
	 * 点击私聊
	 */
	View.OnClickListener onClick_IM = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
		}
	};
	
	/**
	 * Builds the info line from the optional fields, each added only when present. For example,
	 * nickname "nick", pushtime null and parea "X" give "nick/" followed by the PhotoTime string
	 * and "X". An empty parea adds nothing.
	 */
	public void initHeadViewDate(){
		if (mCameraManDynamic != null) {
			tvExplain.setText(mCameraManDynamic.title);
			String strUserInfo = "";
			if (mCameraManDynamic.nickname != null) {
				strUserInfo += mCameraManDynamic.nickname+"/";
			}
			
			if (mCameraManDynamic.pushtime != null){
				strUserInfo += mCameraManDynamic.pushtime+"/";
			}
			
			if ((mCameraManDynamic.parea != null)&&(!"".equals(mCameraManDynamic.parea))) {
				strUserInfo += getResources().getString(R.string.PhotoTime)+ mCameraManDynamic.parea;
			}
			// Only an isfocus of exactly 1 hides the follow button; any other value shows it.
			if (mCameraManDynamic.isfocus != 1) {
				btnFocus.setVisibility(View.VISIBLE);
			}else{
				btnFocus.setVisibility(View.GONE);
			}
			
			tvUserInfo.setText(strUserInfo);
			mImageLoader.displayImage(mCameraManDynamic.cdnuserimg,ivHeadImage, HeadOptions);
			// The first entry of picdetail is the image shown in the zoomable header.
			mImageLoader.displayImage(mCameraManDynamic.picdetail.get(0).picpath, mPullToZoomListView.getHeaderView(),ImageOptions);
			ivHeadImage.setOnClickListener(new UserinfoClick(this,mCameraManDynamic.uid));//专有用户界面
			
			if (mCameraManDynamic.isfocus == 1) {
				btnFocus.setVisibility(View.GONE);
			}
			
			// The chat button is shown only when the photographer is not the logged-in user (or nobody is logged in).
			if (mMengApplication.LoginUser == null || mCameraManDynamic.uid != mMengApplication.LoginUser.id) {
				ibtnIM.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Dispatches clicks by view id. Follow requires a login and shows the login dialog otherwise.
	 * Subscription opens AppointmentTimeActivity with the photographer's uid and nickname.
	 */
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.goBack:
			this.finish();
			break;
		
		case R.id.btnFocus:
			if (LoginState.isLogin(this)) {
				net_follow(mCameraManDynamic.uid);
			}else{
				LoginState.ShowLoginDialog(this);
			}
			break;
			
		case R.id.btnSubscription:
			if (mCameraManDynamic == null) break;
			Intent it = new Intent(this,AppointmentTimeActivity.class);
			it.putExtra("INTENT_CAMERA_ID", mCameraManDynamic.uid);
			it.putExtra("INTENT_CAMERA_NAME", mCameraManDynamic.nickname);
			startActivity(it);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks the login again and sends "focusid" (the user being followed) and "uid" (the
	 * logged-in user).
	 */
	public void net_follow(int UserID){
		if (LoginState.isLogin(this)) {
			if (!isNetFollow) {
				isNetFollow = true;
				Map<String, String> params = new HashMap<String, String>();
				params.put("focusid", UserID+"");
				params.put("uid", mMengApplication.LoginUser.id+"");
				
				mVolleyManage.VolleyPost(mRequestQueue, FOLLOW_URL,  new FollowResponseListener(UserID),
						followErrorListener, params, null);
			}
		}else{
			LoginState.ShowLoginDialog(this);
		}
	}
	
	com.android.volley.Response.ErrorListener followErrorListener = new com.android.volley.Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			isNetFollow = false;
		}
	};
	
	/**
	 * On status 1 it hides the follow button, adds one to the logged-in user's countfocus when
	 * userCount exists, and refreshes the list. The server message is shown for any status.
	 */
	class FollowResponseListener implements com.android.volley.Response.Listener<Result>{
		int userId;
		
		public FollowResponseListener(int userId) {
			this.userId = userId;
		}
		@Override
		public void onResponse(Result response) {
			if (response.status == 1) {
				btnFocus.setVisibility(View.GONE);
				if (mMengApplication.LoginUser.userCount != null) {
					mMengApplication.LoginUser.userCount.countfocus++;
				}
				mAdapter.notifyDataSetChanged();
			}
			Toast.makeText(PhotographerActivity.this, response.msg, 1000).show();
			// Cleared last, whatever the status, so the button can send a new request afterwards.
			isNetFollow = false;
		}
	};
		
	/**
	 * 请求摄影师信息
	 */
	public void net_Cameraman(){
		Map<String, String> params = new HashMap<String, String>();
		// pid is always sent; uid is added only when someone is logged in.
		params.put("pid", ImageID+"");
		if (mMengApplication.LoginUser != null) {
			params.put("uid", mMengApplication.LoginUser.id+"");
		}
		mVolleyManage.VolleyPost(mRequestQueue, CAMERAMAN_URL, CameraListener,CameraErrorListener, params, Request.Type.CameraMan);
	}
	com.android.volley.Response.Listener<Result> CameraListener = new com.android.volley.Response.Listener<Result>() {

		@Override
		public void onResponse(Result response) {
			// The reply's dataObj becomes the entity. Its picture list goes to the adapter before
			// the header is filled.
			mCameraManDynamic = (CameraManDynamic) ArrayToUtils.ConvertEntity(response.dataObj, CameraManDynamic.class);
			mAdapter.setData(mCameraManDynamic.getArrayPicDetail());
			initHeadViewDate();
		}
	};
	
	com.android.volley.Response.ErrorListener CameraErrorListener = new com.android.volley.Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {

		}
	};

	
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		boolean isActionBarShow = false; //ActionBar是否显示

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			// The bar shows once the header's bottom edge reaches the ActionBar height plus 91 dp
			// converted to pixels. For example, with density 2 and a 96 px bar the threshold is 96
			// + 182 = 278 px. isActionBarShow makes each animation start once per crossing rather
			// than on every scroll callback.
			if (HeadView.getBottom() <= (ActionBar.getHeight()+(int) (91 * getResources().getDisplayMetrics().density))) {
				if (!isActionBarShow) {
					isActionBarShow = true;
					actionBarShowAnim.start();
					// The bar is enabled only while faded in, so it does not respond while
					// transparent.
					ActionBar.setEnabled(true);
				}
			} else {
				if (isActionBarShow) {
					isActionBarShow = false;
					actionBarHideAnim.start();
					ActionBar.setEnabled(false);
				}
			}
		}
	};

}
