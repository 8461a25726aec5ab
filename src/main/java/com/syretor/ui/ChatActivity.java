/*
 * Built on BaseActivity's hook order: initIntent picks the peer, initDate opens the conversation
 * and registers the message listener, and initViewDate sets the title and adapter and runs the
 * first refresh. The adapter reads the messages field at draw time, so refresh only swaps that
 * list and notifies. The listener is removed in onDestroy, so a closed screen is no longer
 * refreshed.
 */
package com.syretor.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天：与一个用户（chatType 1，userName）或一个群（chatType 2，groupId、groupName）的会话，可发送文字消息。
 */
public class ChatActivity extends BaseActivity {
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	TextView tvTitle;
	ListView lvChat;
	EditText etChatText;

	int chatType;
	/** 会话对象：单聊为对方用户名，群聊为群 id */
	String toChat;
	String title;
	EMConversation conversation;
	List<EMMessage> messages = new ArrayList<EMMessage>();
	MessageAdapter mAdapter;

	/**
	 * Fires for any incoming message, not only this conversation's, and always refreshes; refresh
	 * is posted to the UI thread because it touches views.
	 */
	EMChatManager.MessageListener messageListener = new EMChatManager.MessageListener() {
		@Override
		public void onMessage(EMMessage message) {
			runOnUiThread(new Runnable() {
				public void run() {
					refresh();
				}
			});
		}
	};

	@Override
	protected int getLayoutID() {
		return R.layout.activity_chat;
	}

	@Override
	protected void initView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		lvChat = (ListView) findViewById(R.id.listview);
		etChatText = (EditText) findViewById(R.id.etChatText);
	}

	@Override
	protected void initIntent(Intent intent) {
		// A missing chatType counts as a single chat; a single chat leaves title null, so the
		// peer's name becomes the title.
		chatType = intent.getIntExtra("chatType", CHATTYPE_SINGLE);
		if (chatType == CHATTYPE_GROUP) {
			toChat = intent.getStringExtra("groupId");
			title = intent.getStringExtra("groupName");
		} else {
			toChat = intent.getStringExtra("userName");
		}
	}

	@Override
	protected void initDate() {
		// The second argument tells the chat manager whether toChat is a group id.
		conversation = EMChatManager.getInstance().getConversation(toChat, chatType == CHATTYPE_GROUP);
		mAdapter = new MessageAdapter();
		EMChatManager.getInstance().addMessageListener(messageListener);
	}

	@Override
	protected void initViewDate() {
		tvTitle.setText(title != null ? title : toChat);
		lvChat.setAdapter(mAdapter);
		refresh();
	}

	@Override
	protected void onDestroy() {
		EMChatManager.getInstance().removeMessageListener(messageListener);
		super.onDestroy();
	}

	/** 重新读取会话的消息并标为已读 */
	void refresh() {
		messages = conversation.getAllMessages();
		conversation.resetUnreadMsgCount();
		mAdapter.notifyDataSetChanged();
		// Scrolls to the newest message, which is at the last index.
		lvChat.setSelection(messages.size() - 1);
	}

	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnSend:
			String text = etChatText.getText().toString();
			// Empty or whitespace-only input is ignored; any other text is sent untrimmed.
			if (text.trim().length() == 0) {
				return;
			}
			EMChatManager chat = EMChatManager.getInstance();
			// Sent from the current chat user to toChat; the input is then cleared and the list
			// re-read.
			chat.sendMessage(new EMMessage(chat.getCurrentUser(), toChat, text), chatType == CHATTYPE_GROUP);
			etChatText.setText("");
			refresh();
			break;
		}
	}

	class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row is reused; only a missing one is inflated.
				convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.item_chat_message, parent, false);
			}
			EMMessage message = messages.get(position);
			((TextView) convertView.findViewById(R.id.tvUserName)).setText(message.getUserName());
			((TextView) convertView.findViewById(R.id.tvText)).setText(message.getTextMessage());
			return convertView;
		}
	}
}
