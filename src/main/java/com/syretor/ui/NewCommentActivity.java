/*
 * Shows comments other users left for the current user, fetched once from COMMENT_URL when the
 * screen is set up. Rows use the favourites item layout to show the commenter's avatar and name,
 * the commented picture and the comment text. The comment text arrives Base64-encoded; it is
 * decoded the first time its row is drawn and kept on the model for later redraws. Tapping a row
 * does nothing.
 */
package com.syretor.ui;

import android.content.Intent;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewCommentActivity extends BaseActivity {

	public static final String COMMENT_URL = ServerConfig.getUrl() + "/message/commentlist";// 评论

	TextView tvTitle;
	PullToRefreshListView mPullToRefreshListView;
	CommentAdapter mAdapter;
	ImageLoader mImageLoader;
	int Type;

	DisplayImageOptions HeadOptions;
	DisplayImageOptions imageOptions;

	List<Comment> comments;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_messagedetails;
	}

	@Override
	protected void initView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);

	}

	@Override
	protected void initIntent(Intent intent) {

	}

	@Override
	protected void initDate() {
		mImageLoader = ImageHelper.getImageLoader(this);
		HeadOptions = ImageHelper.getHeadOptions();
		imageOptions = ImageHelper.getImageOptions();

		comments = new ArrayList<Comment>();

		mAdapter = new CommentAdapter();

		// The only fetch; there is no refresh listener, so the list is loaded once per creation.
		net_comment();
	}

	@Override
	protected void initViewDate() {
		tvTitle.setText("评论");

		mPullToRefreshListView.setAdapter(mAdapter);
		mPullToRefreshListView.setOnItemClickListener(itemClickListener);
	}

	public void onAction(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			NewCommentActivity.this.finish();
			break;

		}
	}

	/************************************** 数据处理 ******************************************** */
	class CommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Uses the favourites list item layout, so its view ids are shared with that
				// screen.
				convertView = LayoutInflater.from(NewCommentActivity.this).inflate(R.layout.item_activity_favlist,
						null);
			}

			ImageView ivHead = (ImageView) convertView.findViewById(R.id.ivUserHead);
			TextView tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
			TextView tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			TextView tvText = (TextView) convertView.findViewById(R.id.tvText);
			ImageView ivPic = (ImageView) convertView.findViewById(R.id.ivPic);

			Comment model = comments.get(position);
			// Two images per row: the commenter's avatar with head options, and the commented
			// picture from cdnpath with image options.
			mImageLoader.displayImage(model.cdnuserimg, ivHead, HeadOptions);
			mImageLoader.displayImage(model.cdnpath, ivPic, imageOptions);

			tvUserName.setText(model.nickname);
			// The time slot shows a fixed label instead of a timestamp.
			tvTime.setText("评论了你");
			// 评论内容为 Base64 编码，解码结果缓存在 Base64content 中
			if(model.Base64content==null){
				// The decoded bytes become a String using the platform default charset. Because
				// the result is stored on the model, decoding happens once per comment, however
				// often the row is rebound.
				model.Base64content = new String(Base64.decode(model.content, Base64.DEFAULT));
			}
			tvText.setText(model.Base64content);

			convertView.setTag(model);
			return convertView;
		}
	}

	/**
	 * Present only so the list has a listener; clicks have no effect.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};

	/************************************** 数据请求 ******************************************** */
	public void net_comment() {
		User user = ((MengApplication) getApplication()).LoginUser;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", user.id + "");
		mVolleyManage.VolleyPost(mRequestQueue, COMMENT_URL, CommentListener, errorListener, params,
				Request.Type.Comments);
	}

	com.android.volley.Response.Listener<Result> CommentListener = result -> {
		if (result.status == 1) {
			// Replaces the whole list with the reply, which is safe for the adapter because it
			// reads the comments field on each call.
			comments = ((List<Comment>) result.dataObj);
			mAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * Errors are ignored, so a failed fetch leaves the list empty.
	 */
	com.android.volley.Response.ErrorListener errorListener = error -> {
	};
}
