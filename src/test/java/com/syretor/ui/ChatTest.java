package com.syretor.ui;

import static com.syretor.ui.PeopleTest.api;
import static com.syretor.ui.PeopleTest.items;
import static com.syretor.ui.PeopleTest.login;
import static com.syretor.ui.PeopleTest.open;
import static com.syretor.ui.PeopleTest.pic;
import static com.syretor.ui.PeopleTest.row;
import static com.syretor.ui.PeopleTest.text;
import static com.syretor.ui.PeopleTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.x_2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The message hub, the message lists and chat, against the server and chat stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	static String im(int id) {
		return (String) StandInServer.store.first("users", "id", id).get("imusername");
	}

	/** fan follows, praises and comments on me's picture; me reports a picture (the assistant answers). */
	static int[] activity(String fanName) throws Exception {
		EMChatManager.getInstance().logout();
		int me = user("收信人"), fan = user(fanName);
		int picid = pic(me, 1);
		api("user/userfocus", "uid", fan, "focusid", me);
		api("user/praiseinc", "picid", picid, "uid", fan);
		api("review/addreview", "pid", picid, "uid", fan, "content", Base64.encodeToString("拍得真好".getBytes("UTF-8"), 2));
		api("user/picreport", "picid", picid, "uid", me);
		login(me);
		return new int[] { me, fan };
	}

	@Test
	public void messageHubShowsUnreadCountsAndOpensEachList() throws Exception {
		int[] u = activity("来访者");
		EMChatManager.getInstance().receive(new x_2(im(u[1]), im(u[0]), "在吗"));
		final MessageActivity a = open(MessageActivity.class);
		Idle.until(() -> "1".equals(a.tvNewFrNum.getText().toString()));
		assertEquals("1", a.tvLikeNum.getText().toString());
		assertEquals("1", a.tvCommentNum.getText().toString());
		assertEquals(View.VISIBLE, a.tvImNum.getVisibility());
		assertEquals("1", a.tvImNum.getText().toString());
		assertTrue(a.tvMengText.getText().toString().contains("举报已收到"));

		int[] tiles = { R.id.ivNewFr, R.id.ivLike, R.id.ivComment, R.id.ivIM, R.id.rlMengText };
		Class<?>[] lists = { NewFriendActivity.class, FavlistActivity.class, NewCommentActivity.class,
				ChatAllHistoryActivity.class, MengMessageActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			a.findViewById(tiles[i]).performClick();
			assertEquals(lists[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void messageListsShowWhatTheStandInHoldsAndAreThenRead() throws Exception {
		activity("热心人");
		final NewFriendActivity f = open(NewFriendActivity.class);
		ListView fl = f.mPullToRefreshListView.getRefreshableView();
		Idle.until(() -> items(fl) == 1);
		assertEquals("热心人", text(row(fl, 0), R.id.tvUserName));
		assertEquals("他关注了你", text(row(fl, 0), R.id.tvText));

		final FavlistActivity l = open(FavlistActivity.class);
		ListView ll = l.mPullToRefreshListView.getRefreshableView();
		Idle.until(() -> items(ll) == 1);
		assertEquals("他赞了你", text(row(ll, 0), R.id.tvText));

		final NewCommentActivity c = open(NewCommentActivity.class);
		ListView cl = c.mPullToRefreshListView.getRefreshableView();
		Idle.until(() -> items(cl) == 1);
		assertEquals("拍得真好", text(row(cl, 0), R.id.tvText));

		final MengMessageActivity m = open(MengMessageActivity.class);
		ListView ml = m.mPullToRefreshListView.getRefreshableView();
		Idle.until(() -> items(ml) == 1);
		assertTrue(text(row(ml, 0), R.id.tvText).contains("举报已收到"));

		final MessageActivity hub = open(MessageActivity.class);
		Idle.until(() -> "0".equals(hub.tvNewFrNum.getText().toString()));
		assertEquals(View.GONE, hub.tvNewFrNum.getVisibility());
		assertEquals(View.GONE, hub.tvLikeNum.getVisibility());
		assertEquals(View.GONE, hub.tvCommentNum.getVisibility());
	}

	@Test
	public void chatSendsShowsIncomingWithNotificationAndListsConversations() throws Exception {
		EMChatManager.getInstance().logout();
		int me = user("聊天者"), friend = user("朋友");
		login(me);
		EMChatManager chat = EMChatManager.getInstance();
		assertEquals(im(me), chat.getCurrentUser());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
		intent.putExtra("userName", im(friend));
		final ChatActivity a = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		((EditText) a.findViewById(R.id.etChatText)).setText("你好");
		a.findViewById(R.id.btnSend).performClick();
		EMConversation conv = chat.getAllConversations().get(im(friend));
		assertEquals("你好", conv.getLastMessage().getTextMessage());
		assertEquals("你好", text(row(a.lvChat, 0), R.id.tvText));

		chat.receive(new x_2(im(friend), im(me), "收到"));
		Idle.until(() -> items(a.lvChat) == 2);
		assertEquals("收到", text(row(a.lvChat, 1), R.id.tvText));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(im(friend) + "\n收到", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// 圈子群聊（从我的圈子进入）
		al.g_2 circle = new al.g_2();
		circle.id = 77;
		circle.name = "宝妈圈";
		Intent group = new Intent(RuntimeEnvironment.getApplication(), ChatGroupActivity.class);
		group.putExtra(ChatGroupActivity.INTENT_IMGROUP, circle);
		ChatGroupActivity g = Robolectric.buildActivity(ChatGroupActivity.class, group).setup().get();
		assertEquals("宝妈圈", g.tvTitle.getText().toString());
		((EditText) g.findViewById(R.id.etChatText)).setText("大家好");
		g.findViewById(R.id.btnSend).performClick();
		assertTrue(chat.getAllConversations().get("77").isGroup());

		ChatAllHistoryActivity h = Robolectric.buildActivity(ChatAllHistoryActivity.class).setup().get();
		assertEquals(2, items(h.lvConversation));
		assertEquals("收到", text(row(h.lvConversation, 0), R.id.tvText));
		h.lvConversation.performItemClick(row(h.lvConversation, 1), 1, 1);
		Intent next = shadowOf(h).getNextStartedActivity();
		assertEquals(ChatActivity.CHATTYPE_GROUP, next.getIntExtra("chatType", 0));
		assertEquals("77", next.getStringExtra("groupId"));
	}
}
