/*
 * The list is filled in onResume, which runs after the creation hooks and again on every return to
 * this screen. initDate builds the adapter before initViewDate attaches it, and the adapter and
 * the click handler both index the same conversations field.
 */
package com.syretor.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息：所有聊天会话（对方或群、最后一条消息、未读数），点击进入聊天。
 */
public class ChatAllHistoryActivity extends BaseActivity {
	TextView tvTitle;
	ListView lvConversation;
	List<EMConversation> conversations = new ArrayList<EMConversation>();
	ConversationAdapter mAdapter;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_chat_all_history;
	}

	@Override
	protected void initView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		lvConversation = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void initDate() {
		mAdapter = new ConversationAdapter();
	}

	@Override
	protected void initViewDate() {
		tvTitle.setText(R.string.chat_history_title);
		lvConversation.setAdapter(mAdapter);
		lvConversation.setOnItemClickListener(itemClickListener);
	}

	// 每次回到本页都重新读取会话（聊天页会清掉未读数）
	@Override
	protected void onResume() {
		super.onResume();
		// Copies the map's values into a new list so positions stay fixed between reloads; the
		// adapter then redraws from this new list.
		conversations = new ArrayList<EMConversation>(EMChatManager.getInstance().getAllConversations().values());
		mAdapter.notifyDataSetChanged();
	}

	public void onAction(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		}
	}

	/**
	 * Built as a field, so it already exists when initViewDate attaches it.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			EMConversation c = conversations.get(position);
			Intent intent = new Intent(ChatAllHistoryActivity.this, ChatActivity.class);
			// Group conversations carry the group id in getUserName and pass no groupName, so the
			// chat page uses the id as its title.
			if (c.isGroup()) {
				intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
				intent.putExtra("groupId", c.getUserName());
			} else {
				intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
				intent.putExtra("userName", c.getUserName());
			}
			startActivity(intent);
		}
	};

	class ConversationAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public Object getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id; rows have no stable ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatAllHistoryActivity.this).inflate(R.layout.item_chat_history, parent, false);
			}
			EMConversation c = conversations.get(position);
			// A conversation with no messages shows empty text.
			EMMessage last = c.getLastMessage();
			((TextView) convertView.findViewById(R.id.tvUserName)).setText(c.getUserName());
			((TextView) convertView.findViewById(R.id.tvText)).setText(last == null ? "" : last.getTextMessage());
			TextView tvImNum = (TextView) convertView.findViewById(R.id.tvImNum);
			tvImNum.setText(String.valueOf(c.getUnreadMsgCount()));
			// The unread badge shows the count and disappears entirely at zero.
			tvImNum.setVisibility(c.getUnreadMsgCount() > 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
