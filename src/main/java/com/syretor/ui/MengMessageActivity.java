/*
 * Shows the assistant's messages to the signed-in user. initDate creates the adapter and posts the
 * user id to the assistant endpoint. The response listener swaps in the returned list and
 * refreshes the adapter. Each row shows a fixed assistant avatar and name plus the message's time
 * and title.
 */
package com.syretor.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.syretor.ui.myview.CircleHeadImageView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MengMessageActivity extends BaseActivity {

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
	protected void initIntent(Intent it) {
	}

	@Override
	protected void initDate() {

		mImageLoader = ImageHelper.getImageLoader(this);
		HeadOptions = ImageHelper.getHeadOptions();

		mengMessages = new ArrayList<MengMessage>();
		// The adapter exists before the request starts, so the response listener can always notify
		// it.
		mAdapter = new MessageAdapter();

		net_mengMessage();
		mPullToRefreshListView.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected void initViewDate() {
		tvTitle.setText("新的朋友");
		mPullToRefreshListView.setAdapter(mAdapter);
	}

	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		}
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> listView, View view, int position,
				long id) {
		}
	};

	class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mengMessages.size();
		}

		@Override
		public Object getItem(int position) {
			return mengMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused when the list passes a convertView, but the child views are looked
			// up again on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(MengMessageActivity.this)
						.inflate(R.layout.item_activity_favlist, null);
			}

			CircleHeadImageView headView = (CircleHeadImageView) convertView
					.findViewById(R.id.ivUserHead);
			headView.isCircle(false);
			ImageView pic = (ImageView) convertView.findViewById(R.id.ivPic);
			TextView tvUserName = (TextView) convertView
					.findViewById(R.id.tvUserName);
			TextView tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			TextView tvText = (TextView) convertView.findViewById(R.id.tvText);

			// The picture slot is hidden on every row, including reused ones.
			pic.setVisibility(View.GONE);
			MengMessage message = mengMessages.get(position);
			headView.setImageResource(R.drawable.tab_ico_takephoto);
			tvUserName.setText("萌萌小助手");
			// The time is shown after a slash: a pushtime of 10:30 displays as /10:30.
			tvTime.setText("/" + message.pushtime);
			tvText.setText(message.title);

			return convertView;
		}
	}

	/*
	 * 助手消息请求回调
	 */
	com.android.volley.Response.Listener<Result> MengMessageListener = new com.android.volley.Response.Listener<Result>() {
		@Override
		public void onResponse(Result response) {
			if (response.status == 1) {
				// A null payload leaves the current list untouched. An empty list hides the whole
				// list view and skips the refresh.
				if (response.dataObj == null) {
					return;
				}

				// Replacing the field rather than the list contents is enough, because the adapter
				// reads mengMessages on each call.
				mengMessages = (List<MengMessage>) response.dataObj;

				if (mengMessages.size() <= 0) {
					mPullToRefreshListView.setVisibility(View.GONE);
					return;
				}

				mAdapter.notifyDataSetChanged();

			} else {
				// Any status other than 1 shows the server's message as a toast.
				Toast.makeText(MengMessageActivity.this, response.msg, 1000)
						.show();
			}
		}
	};

	com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {

		// Network errors leave the list as it was and show no message.
		@Override
		public void onErrorResponse(VolleyError error) {

		}
	};

	/**
	 * 请求助手消息
	 */
	public void net_mengMessage() {

		// Needs a signed-in user, since that user's id goes in the request.
		User user = ((MengApplication) getApplication()).LoginUser;


		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", user.id + "");

		mVolleyManage.VolleyPost(mRequestQueue, MENG_MESSAGE_URL, MengMessageListener,
				errorListener, params, Request.Type.MengMessage);
	}

	MessageAdapter mAdapter;
	ImageLoader mImageLoader;
	DisplayImageOptions HeadOptions;

	TextView tvTitle;
	PullToRefreshListView mPullToRefreshListView;
	List<MengMessage> mengMessages;
	int Type;

	public static final String MENG_MESSAGE_URL = ServerConfig.getUrl()
			+ "/message/assistant";
}
