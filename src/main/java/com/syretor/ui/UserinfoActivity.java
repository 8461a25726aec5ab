/*
 * Shows another user's profile. The user id and role id from the launching intent choose one of
 * two POST requests, and both requests report to one success listener. That listener stores the
 * returned Userinfo, passes it to the adapter and fills the header through initTitle. The header
 * views are inflated on their own and attached to the zoom list, whose scroll listener fades a
 * custom action bar in and out. Follow sends one request at a time, guarded by isNetFollow; on
 * success it hides the button and raises the logged-in user's focus count.
 */
package com.syretor.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.syretor.ui.myview.PullToZoomListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：用户或摄影师的资料页<br>
 */
public class UserinfoActivity extends BaseActivity {

    /**
     * Intent extra keys read by initIntent. A missing user id stays 0, and a user id of 0 stops
     * either profile request from being sent.
     */
    public final static String INTENT_USERID = "INTENT_USERID";
    public final static String INTENT_ROLEID = "INTENT_ROLEID";

    public final static String OTHERUSERINFO_URL = ServerConfig.getUrl()
            + "/person/getotherpepoleinfo";

    public final static String CameraUSERINFO_URL = ServerConfig.getUrl()
            + "/found/cameradetail";

    public final static String FOLLOW_URL = ServerConfig.getUrl() + "/user/userfocus";

    ImageButton ibtnIm;

    Button btnfollow;

    View HeadView;

    TextView tvExplain;

    TextView tvUserName;

    TextView tvUserInfo;

    TextView tvAddr;

    RelativeLayout Rlactionbar;

    PullToZoomListView mPullToZoomListView;

    /**
     * Acts only for logged-out users, by showing the login dialog; for a logged-in user this click
     * does nothing here.
     */
    View.OnClickListener ImOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            if (!LoginState.isLogin(UserinfoActivity.this))
                LoginState.ShowLoginDialog(UserinfoActivity.this);
        }
    };

    int OtherUserid;

    int roleid;

    UserinfoAdapter mAdater;

    Userinfo mOtherUserinfo;

    ImageLoader mImageLoader;

    DisplayImageOptions ImageOptions;

    android.animation.ObjectAnimator actionBarShowAnim, actionBarHideAnim;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_userinfo;
    }

    @Override
    protected void initView() {
        tvUserName = (TextView) findViewById(R.id.tvUserName);

        btnfollow = (Button) findViewById(R.id.btnfollow);

        Rlactionbar = (RelativeLayout) findViewById(R.id.actionbar);

        mPullToZoomListView = (PullToZoomListView) findViewById(R.id.lvPhotographer_info);

        // The head layout is inflated with no parent, so it sits outside the activity's view tree
        // until initViewDate attaches it to the zoom list. Its views must therefore be looked up
        // on HeadView, not on the activity.
        HeadView = LayoutInflater.from(this).inflate(
                R.layout.item_activity_userinfo_head, null);

        tvUserInfo = (TextView) HeadView.findViewById(R.id.tvUserinfo);

        tvExplain = (TextView) HeadView.findViewById(R.id.tvExplain);

        tvAddr = (TextView) HeadView.findViewById(R.id.tvAddr);

        ibtnIm = (ImageButton) HeadView.findViewById(R.id.ibtnIm);
    }

    @Override
    protected void initIntent(Intent intent) {
        if (intent != null) {
            // Both values default to 0 when the extra is absent. A role of 0 is not 1, so it leads
            // to the camera-detail request.
            OtherUserid = intent.getIntExtra(INTENT_USERID, 0);
            roleid = intent.getIntExtra(INTENT_ROLEID, 0);
        }
    }

    @Override
    protected void initDate() {
        mImageLoader = ImageHelper.getImageLoader(this);

        ImageOptions = ImageHelper.getImageOptions();

        // The animators bind to Rlactionbar here, so initView must already have run. 0.92 is the
        // fully shown alpha that both animations share.
        actionBarShowAnim = android.animation.ObjectAnimator.ofFloat(Rlactionbar, "alpha",
                0, 0.92f).setDuration(600);

        actionBarHideAnim = android.animation.ObjectAnimator.ofFloat(Rlactionbar, "alpha",
                0.92f, 0).setDuration(600);

        // The adapter takes whatever mOtherUserinfo holds now and is given the loaded profile
        // later through setUserinfo in the response listener.
        mAdater = new UserinfoAdapter(this, mOtherUserinfo);

        // The request is sent before initViewDate attaches the adapter; its result arrives later
        // through OhterUserinfoListener.
        net_Userinfo();
    }

    @Override
    protected void initViewDate() {

        mPullToZoomListView.setAdapter(mAdater);

        // The sample drawable fills the zoom header until initTitle replaces it with the user's
        // image.
        mPullToZoomListView.getHeaderView().setImageResource(R.drawable.sample);
        mPullToZoomListView.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_CROP);
        mPullToZoomListView.addattachView(HeadView);
        mPullToZoomListView.setOnScrollListener(onScrollListener);

        ibtnIm.setOnClickListener(ImOnClick);
    }

    /**
     * Does nothing until a profile has been received; the response listener calls it right after
     * storing mOtherUserinfo.
     */
    public void initTitle() {
        if (mOtherUserinfo != null) {
            tvUserName.setText(mOtherUserinfo.nickname);

            // Example: nickname nick, focuscount 12 and id 7 give nick \ 12 关注\ ID 7, since each
            // doubled backslash in the literal is a single backslash.
            tvUserInfo.setText(mOtherUserinfo.nickname + " \\ "
                    + mOtherUserinfo.focuscount + " 关注\\ ID "
                    + mOtherUserinfo.id);

            tvExplain.setText(mOtherUserinfo.remark);

            mImageLoader.displayImage(mOtherUserinfo.userimg,
                    mPullToZoomListView.getHeaderView(), ImageOptions);

            if (mOtherUserinfo.roleid == 1) {
                tvAddr.setVisibility(View.GONE);
            } else {
                // Any role other than 1 is cast to CameraManInfo to read servicecity, so such responses
                // must be of that type.
                tvAddr.setText("服务于 " + ((CameraManInfo) mOtherUserinfo).servicecity);
            }

            // An isfocus of 1 means the user is already followed, so the follow button is hidden;
            // any other value shows it.
            btnfollow.setVisibility(mOtherUserinfo.isfocus == 1 ? View.GONE
                    : View.VISIBLE);

            // The message button is made visible only when someone is logged in and the profile is
            // not their own; otherwise its layout visibility is left unchanged.
            if (mMengApplication.LoginUser != null) {
                if (mOtherUserinfo.id != mMengApplication.LoginUser.id) {
                    ibtnIm.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    public void onAction(View v) {
        switch (v.getId()) {
        case R.id.goback:
            finish();
            break;
        case R.id.btnfollow:
            // Reads mOtherUserinfo.id, so the profile response must have arrived before this
            // button is used.
            net_follow(mOtherUserinfo.id);
            break;

        }
    }

    /**
     * Chooses the request by the role id from the intent. initTitle later reads the role of the
     * loaded profile instead.
     */
    public void net_Userinfo() {
        if (roleid == 1) {
            net_otherUserinfo();
        } else {
            net_CameraUserinfo();
        }
    }

    public void net_otherUserinfo() {
        if (this.OtherUserid != 0) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("vid", this.OtherUserid + "");
            // uid is the logged-in viewer's id, or 0 when logged out.
            params.put(
                    "uid",
                    (LoginState.isLogin(this) ? mMengApplication.LoginUser.id
                            : 0)
                            + "");

            // Both profile requests share the same listeners. Only the URL, the name of the id
            // parameter and the Request.Type tag differ.
            mVolleyManage.VolleyPost(mRequestQueue, OTHERUSERINFO_URL,
                    OhterUserinfoListener, OtherUserinfoErrorListener, params,
                    Request.Type.OtherUserinfo);
        }
    }

    public void net_CameraUserinfo() {
        if (this.OtherUserid != 0) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("cameraid", this.OtherUserid + "");
            params.put("uid", (LoginState.isLogin(this) ? mMengApplication.LoginUser.id
                    : 0)
                    + "");

            mVolleyManage.VolleyPost(mRequestQueue, CameraUSERINFO_URL,
                    OhterUserinfoListener, OtherUserinfoErrorListener, params,
                    Request.Type.CameraOhterUserinfo);
        }
    }

    com.android.volley.Response.Listener<Result> OhterUserinfoListener = new com.android.volley.Response.Listener<Result>() {
        @Override
        public void onResponse(Result response) {
            // A status other than 1 is dropped without a message. The data is cast to Userinfo
            // whichever endpoint answered.
            if (response.status == 1) {
                mOtherUserinfo = (Userinfo) response.dataObj;
                mAdater.setUserinfo(mOtherUserinfo);
                initTitle();
            }
        }

    };

    com.android.volley.Response.ErrorListener OtherUserinfoErrorListener = new com.android.volley.Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(UserinfoActivity.this, "获取用户信息失败",
                    Toast.LENGTH_SHORT).show();
        }

    };

    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            // Fade the action bar in while the zoom header is large, out once it scrolls away
            if (firstVisibleItem == 0) {
                int height = mPullToZoomListView.getHeaderView()
                        .getBottom();
                // Example: with a 50 px bar the threshold is 150 px. A header whose bottom sits at
                // 400 starts the show animation, and one at 120 starts the hide animation.
                if (height < Rlactionbar.getHeight() * 3) {
                    actionBarHideAnim.start();
                } else {
                    actionBarShowAnim.start();

                }
            } else {
                actionBarHideAnim.start();
            }
        }
    };
    /**
     * True while a follow request is pending. Both follow listeners clear it, so a second tap
     * before the answer is ignored.
     */
    boolean isNetFollow;

    public void net_follow(int userid) {
        if (!LoginState.isLogin(this)) {
            LoginState.ShowLoginDialog(this);
        } else if (!isNetFollow) {
            isNetFollow = true;
            Map<String, String> params = new HashMap<String, String>();

            params.put("focusid", userid + "");
            params.put("uid", "" + mMengApplication.LoginUser.id);

            mVolleyManage.VolleyPost(mRequestQueue, FOLLOW_URL, new FollowListener(
                    userid), followErrorListener, params, null);
        }
    }

    com.android.volley.Response.ErrorListener followErrorListener = new com.android.volley.Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            isNetFollow = false;
            Toast.makeText(UserinfoActivity.this, "关注失败",
                    Toast.LENGTH_LONG).show();
        }
    };

    class FollowListener implements com.android.volley.Response.Listener<Result> {

        int Userid;

        public FollowListener(int userid) {
            this.Userid = userid;
        }

        @Override
        public void onResponse(Result response) {
            if (response.status == 1) {
                reqOK();
            }

            // The server's message is shown for success and failure alike, and the flag is cleared
            // only after the response is handled.
            Toast.makeText(UserinfoActivity.this, response.msg,
                    Toast.LENGTH_SHORT).show();
            isNetFollow = false;
        }

        public void reqOK() {
            // Only the logged-in user's local count is raised; the focuscount text in the header
            // is not refreshed.
            btnfollow.setVisibility(View.GONE);
            mMengApplication.LoginUser.userCount.countfocus++;
        }

    }
}
