/*
 * Shows the details of a circle passed in through the intent and lets a logged-in user join it
 * with a POST to the server. initIntent reads the Circle and copies chat-related extras into
 * ChatIntent, and initViewDate fills the views from that Circle. Tapping the join button calls
 * net_joinCircle, whose reply goes to JoinResponseListener or joinCircleErrorListener. Both
 * listeners close the mengDialog that net_joinCircle opened. On success the listener marks the
 * circle joined, hides the button, broadcasts the circle id and opens the chat screen.
 */
package com.syretor.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/*添加群*/
public class CirclesDetailActivity extends BaseActivity {

	public static final String INTETN_CIRCLE="INTETN_CIRCLE";
	/**
	 * Built once when the class loads, from the base address returned by ServerConfig.getUrl().
	 */
	public static final String JOIN_CIRCLES_URL=ServerConfig.getUrl()+"/circle/addusertocircle";
	
	TextView tvCircleName;
	TextView tvCircleid;
	TextView tvRemark;
	TextView tvCircleNum;
	TextView tvCirclenotice;
	TextView tvCirclenoticeName;
	
	Button btnJoin;
	ImageView ivImage;
	DisplayImageOptions ImageOptions;
	ImageLoader mImageLoader;
	
	Circle circle;
	
	/**
	 * Stays null when initIntent gets no intent, and then no chat screen is opened after a
	 * successful join.
	 */
	Intent ChatIntent;
	@Override
	protected int getLayoutID() {
		return R.layout.activity_circlesdetail;
	}

	@Override
	protected void initView() {
		tvCircleName=(TextView) findViewById(R.id.tvCircleName);
		tvCircleid=(TextView) findViewById(R.id.tvCircleid);
		tvRemark=(TextView) findViewById(R.id.tvRemark);
		tvCircleNum=(TextView) findViewById(R.id.tvCircleNum);
		tvCirclenotice=(TextView) findViewById(R.id.tvCirclenotice);
		ivImage=(ImageView)findViewById(R.id.ivImage);
		btnJoin=(Button) findViewById(R.id.btnJoin);
	}

	@Override
	protected void initIntent(Intent intent) {
		if (intent!=null) {
			circle=(Circle)intent.getSerializableExtra(INTETN_CIRCLE);
			// Extras are forwarded unchanged, so missing string extras become null and chatType
			// falls back to 0.
			ChatIntent=new Intent(this, ChatActivity.class);
			ChatIntent.putExtra("chatType", intent.getIntExtra("chatType", 0));
			ChatIntent.putExtra("groupId", intent.getStringExtra("groupId"));
			ChatIntent.putExtra("groupImage", intent.getStringExtra("groupImage"));
			ChatIntent.putExtra("groupName", intent.getStringExtra("groupName"));
			ChatIntent.putExtra("userName", intent.getStringExtra("userName"));
			ChatIntent.putExtra("headerImage", intent.getStringExtra("headerImage"));
		}
	}

	@Override
	protected void initDate() {
		mImageLoader=ImageHelper.getImageLoader(this);
		ImageOptions=ImageHelper.getImageOptions();
		CreateDialog();
	}

	@Override
	protected void initViewDate() {
		// Needs mImageLoader and ImageOptions from initDate. Without a Circle the views keep their
		// layout defaults.
		if(circle!=null){
			tvCircleName.setText(circle.name);
			tvCircleid.setText(String.valueOf(circle.id));
			tvRemark.setText(circle.remark);
			// The 200 is fixed text, so a membernum of 37 shows as "37/200".
			tvCircleNum.setText(String.valueOf(circle.membernum)+"/200");
			tvCirclenotice.setText(circle.notice);
			mImageLoader.displayImage(circle.circleface, ivImage,ImageOptions);
		}
	}

	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.ibtngoback:
			finish();
			break;
		case R.id.btnJoin:
			// The join request reads fields of the application's LoginUser, so it is only sent
			// once the user is logged in.
			if (LoginState.isLogin(this)) {
				net_joinCircle(circle);
			} else {
				LoginState.ShowLoginDialog(this);
			}
			break;
		default:
			break;
		}
	}
	
	com.android.volley.Response.ErrorListener joinCircleErrorListener = new com.android.volley.Response.ErrorListener() {
		@Override
		public void onErrorResponse(com.android.volley.VolleyError error) {
			mengDialog.CloseDialog();
			Toast.makeText(CirclesDetailActivity.this, "请求失败", 1000).show();
		}
	};
	/**
	 * Fields of both circle and LoginUser are read directly, so both must be non-null. The server
	 * receives the circle id as cid, plus the user's IM name and numeric id.
	 */
	public void net_joinCircle(Circle circle) {
		mengDialog.show("正在请求");
		User user=((MengApplication) getApplication()).LoginUser;		
		
		// 准备参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("cid",String.valueOf(circle.id));
		params.put("imusername",user.imusername);
		params.put("uid",String.valueOf(user.id));
		mVolleyManage.VolleyPost(mRequestQueue, JOIN_CIRCLES_URL,new JoinResponseListener(circle), joinCircleErrorListener, params, Request.Type.Null);
	}
	/**
	 * Keeps the circle the request was made for, so the reply updates that same object.
	 */
	class JoinResponseListener implements com.android.volley.Response.Listener<Result>{
		Circle circle;
		public JoinResponseListener(Circle circle) {
			this.circle=circle;
		}
		@Override
		public void onResponse(Result result) {
			mengDialog.CloseDialog();
			// Only status 1 counts as joined. Any other status shows the server's msg and leaves
			// the join button visible.
			if (result.status==1) {
				circle.ingroup=1;
				btnJoin.setVisibility(View.GONE);
				Toast.makeText(CirclesDetailActivity.this, "欢迎您加入"+circle.name+"群", 1000).show();
				// Carries the joined circle's id under BROADCAST_INTENT_CIRCLE_ID to any receiver
				// registered for this action string.
				Intent intent=new Intent("com.syretor.ui.fragment&GrouoJoinBroadcast.onAction");
				intent.putExtra("BROADCAST_INTENT_CIRCLE_ID", circle.id);
				sendBroadcast(intent);
				if (ChatIntent!=null) {
					startActivity(ChatIntent);
				}
			}else {
				Toast.makeText(CirclesDetailActivity.this, result.msg, 1000).show();
			}
		}
	}
}
