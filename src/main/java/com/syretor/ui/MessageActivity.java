/*
 * Shows a message hub of four square tiles (new friends, likes, comments, chat), each with an
 * unread badge, plus an assistant text row. The like, comment and friend counts and the assistant
 * text come from a map passed in the intent. If there is no such map, they come from a POST to
 * MESSAGE_COUNT_URL whose listener fills the same views. The chat badge always reads the unread
 * count from EMChatManager. initViewDate needs the views from initView and the map from initIntent
 * to be in place before it runs.
 */
package com.syretor.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

//消息界面
public class MessageActivity extends BaseActivity {

	/**
	 * Built once, when the class loads, from the server base URL.
	 */
	public static final String MESSAGE_COUNT_URL = ServerConfig.getUrl() + "/message/getmsgcount";// 消息数
	/**
	 * Intent extra key; its value is a MessageMap whose map field supplies the counts.
	 */
	public static final String INTENT_MESSAGE_MAP = "INTENT_MESSAGE_MAP";
	ImageView ivNewFr, ivLike, ivComment, ivIM;// 新朋友、收到赞、收到评论、我的消息


	TextView tvNewFrNum, tvLikeNum, tvCommentNum, tvImNum, tvMengText,tvMengName;// 数量、助手消息

	/**
	 * Null means no counts are known yet. It is filled from the intent, or replaced wholesale by
	 * MessageCountListener.
	 */
	Map<String, String> map;

	RelativeLayout rlMengText;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_message;
	}

	@Override
	protected void initView() {
		ivNewFr = (ImageView) findViewById(R.id.ivNewFr);
		ivLike = (ImageView) findViewById(R.id.ivLike);
		ivComment = (ImageView) findViewById(R.id.ivComment);
		ivIM = (ImageView) findViewById(R.id.ivIM);

		tvMengText = (TextView) findViewById(R.id.tvMengText);
		tvNewFrNum = (TextView) findViewById(R.id.tvNewFrNum);
		tvLikeNum = (TextView) findViewById(R.id.tvLikeNum);
		tvCommentNum = (TextView) findViewById(R.id.tvCommentNum);
		tvImNum = (TextView) findViewById(R.id.tvImNum);
		tvMengName = (TextView) findViewById(R.id.tvMengName);
		rlMengText = (RelativeLayout) findViewById(R.id.rlMengText);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initIntent(Intent intent) {
		// Without the map extra, map stays null and initMessageNumView requests the counts over
		// the network instead.
		if (intent != null) {
			MessageMap amap = (MessageMap) intent.getSerializableExtra(INTENT_MESSAGE_MAP);
			map = amap == null ? null : amap.map;
		}
	}

	@Override
	protected void initDate() {

	}

	@Override
	protected void initViewDate() {
		// Lays the tiles out as a 2x2 grid: new friends top-left, likes top-right, comments
		// bottom-left, chat bottom-right. Each tile gets its own params object because addRule
		// changes the object it is called on.
		RelativeLayout.LayoutParams pNewfr = CreateImageLayoutParams();
		pNewfr.addRule(RelativeLayout.BELOW, R.id.actionbar);
		ivNewFr.setLayoutParams(pNewfr);

		RelativeLayout.LayoutParams pComment = CreateImageLayoutParams();
		pComment.addRule(RelativeLayout.BELOW, R.id.ivNewFr);
		ivComment.setLayoutParams(pComment);

		RelativeLayout.LayoutParams pLike = CreateImageLayoutParams();
		pLike.addRule(RelativeLayout.BELOW, R.id.actionbar);
		pLike.addRule(RelativeLayout.RIGHT_OF, R.id.ivNewFr);
		ivLike.setLayoutParams(pLike);

		RelativeLayout.LayoutParams pIM = CreateImageLayoutParams();
		pIM.addRule(RelativeLayout.BELOW, R.id.ivNewFr);
		pIM.addRule(RelativeLayout.RIGHT_OF, R.id.ivComment);
		ivIM.setLayoutParams(pIM);

		initMessageNumView();
	}

	public void initMessageNumView() {
		// 有值代表有消息，不做网络请求，否则做网络请求
		if (map != null) {
			// The three count keys must be present. "0" hides a badge; any other string is shown
			// as is, so "3" shows "3".
			tvCommentNum.setVisibility(map.get("newcommentcount").equals("0") ? View.GONE : View.VISIBLE);
			tvLikeNum.setVisibility(map.get("newfavcount").equals("0") ? View.GONE : View.VISIBLE);
			tvNewFrNum.setVisibility(map.get("newfriendcount").equals("0") ? View.GONE : View.VISIBLE);
			tvCommentNum.setText(map.get("newcommentcount"));
			tvLikeNum.setText(map.get("newfavcount"));
			tvNewFrNum.setText(map.get("newfriendcount"));
			
			// With no assistant entry, both the text row and its name label are hidden.
			if(map.get("assistant")==null){
				rlMengText.setVisibility(View.GONE);;
				tvMengName.setVisibility(View.GONE);;
			}else{
				rlMengText.setVisibility(View.VISIBLE);;
				tvMengName.setVisibility(View.VISIBLE);;
				tvMengText.setText(map.get("assistant"));
			}
		} else {
			net_MessageCount();
		}

		// Read on both paths, so the chat badge does not wait for the network reply.
		int sum = com.easemob.chat.EMChatManager.getInstance().getUnreadMsgsCount();

		// The badge is made visible first and hidden again only for a count of 0 or less. A count
		// of 5 shows "5"; 150 shows "150+", because the number is kept and "+" is appended.
		tvImNum.setVisibility(View.VISIBLE);
		if (sum <= 0) {
			tvImNum.setVisibility(View.GONE);
		} else if (sum <= 99) {
			tvImNum.setText(sum + "");
		} else {
			tvImNum.setText(sum + "+");
		}

	}

	public RelativeLayout.LayoutParams CreateImageLayoutParams() {
		int margin = (int) getResources().getDimension(R.dimen.margin_small);

		// Two tiles fit across with three gaps: each tile's left margin plus one at the right
		// edge. For example, a 1080 px screen with a 16 px margin gives (1080 - 48) / 2 = 516 px
		// squares.
		int width = (ScreenUtil.getScreenWidth(this) - 3 * margin) / 2;// 3个间距
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, width);
		// Only the left and top margins are set; the right-hand gap is what is left over from the
		// width sum.
		param.setMargins(margin, margin, 0, 0);
		return param;
	}

	/**
	 * Click handler for the back button, the four tiles and the assistant row. Back returns before
	 * startActivity; every other case falls through to launch the chosen screen.
	 */
	public void onAction(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.btnBack:
			finish();
			return;
		case R.id.ivNewFr:
			intent.setClass(MessageActivity.this, NewFriendActivity.class);
			break;
		case R.id.ivComment:
			intent.setClass(MessageActivity.this, NewCommentActivity.class);
			break;
		case R.id.ivLike:
			intent.setClass(MessageActivity.this, FavlistActivity.class);
			break;
		case R.id.ivIM:
			intent.setClass(MessageActivity.this, ChatAllHistoryActivity.class);
			break;
		case R.id.rlMengText:
			intent.setClass(MessageActivity.this, MengMessageActivity.class);
			break;
		}
		startActivity(intent);
	}

	/**************************** 数据请求 *********************************/
	/**
	 * 消息数
	 */
	public void net_MessageCount() {
		// Needs a logged-in user on the application; its id is the only request parameter.
		User login = ((MengApplication) getApplication()).LoginUser;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", login.id + "");
		mVolleyManage.VolleyPost(mRequestQueue, MESSAGE_COUNT_URL, MessageCountListener, errorListener, params,
				Request.Type.MessageCount);
	}

	com.android.volley.Response.Listener<Result> MessageCountListener = result -> {
		// Any status other than 1 leaves map and the badges untouched.
		if (result.status != 1) {
			return;
		}

		// Caching the reply in map lets a later initMessageNumView call render from it without
		// another request.
		map = (Map<String, String>) result.dataObj;
		tvCommentNum.setVisibility(map.get("newcommentcount").equals("0") ? View.GONE : View.VISIBLE);
		tvLikeNum.setVisibility(map.get("newfavcount").equals("0") ? View.GONE : View.VISIBLE);
		tvNewFrNum.setVisibility(map.get("newfriendcount").equals("0") ? View.GONE : View.VISIBLE);
		tvCommentNum.setText(map.get("newcommentcount"));
		tvLikeNum.setText(map.get("newfavcount"));
		tvNewFrNum.setText(map.get("newfriendcount"));
		if(map.get("assistant")==null){
			rlMengText.setVisibility(View.GONE);
			tvMengName.setVisibility(View.GONE);
		}else{
			rlMengText.setVisibility(View.VISIBLE);
			tvMengName.setVisibility(View.VISIBLE);
			tvMengText.setText(map.get("assistant"));
		}
	};
	/**
	 * Errors are ignored, so the count badges keep their layout defaults.
	 */
	com.android.volley.Response.ErrorListener errorListener = error -> {
	};
}
