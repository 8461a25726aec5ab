/*
 * Drives the message hub, the per-kind message lists and direct and group chat through
 * Robolectric, against StandInServer and the EMChatManager singleton. activity() seeds one follow,
 * one praise, one comment, one report and one chat message for a receiving user. It switches chat
 * accounts so the message is sent as the fan and then read as the receiver. EMChatManager holds a
 * single current user shared by every screen built in a test, so each account change goes through
 * switchTo. Helpers such as api, user, login and open come from PeopleTest.
 */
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

	/**
	 * Starts StandInServer once for the class, before any test registers users or calls the API.
	 */
	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	/**
	 * Reads the chat account name the server stored for this user id; chat uses it as the
	 * conversation key and as the current-user name.
	 */
	static String im(int id) {
		return (String) StandInServer.store.first("users", "id", id).get("imusername");
	}

	/** Logs out of chat, then logs in as id on the phone login screen. */
	static void switchTo(int id) throws Exception {
		// Logging out first means the wait below can only pass once the new login reaches chat,
		// not while the previous account is still current.
		EMChatManager chat = EMChatManager.getInstance();
		chat.logout();
		login(id);
		// Idle.until polls until the chat singleton reports this user's chat name as current.
		Idle.until(() -> im(id).equals(chat.getCurrentUser()));
	}

	/** Opens chat with a user (or a circle's group) and sends text. */
	static ChatActivity send(Object with, String text) {
		// A Circle selects the group screen and travels as a serializable extra; any other value
		// is cast to String and sent as the peer's chat name, so other types fail the cast.
		boolean group = with instanceof Circle;
		Class<? extends ChatActivity> screen = group ? ChatGroupActivity.class : ChatActivity.class;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		if (group) {
			intent.putExtra(ChatGroupActivity.INTENT_IMGROUP, (Circle) with);
		} else {
			intent.putExtra("userName", (String) with);
		}
		// setup() takes the activity through create, start and resume, so the text box and send
		// button exist before the click.
		ChatActivity a = Robolectric.buildActivity(screen, intent).setup().get();
		((EditText) a.findViewById(R.id.etChatText)).setText(text);
		a.findViewById(R.id.btnSend).performClick();
		// The returned activity stays alive, so callers can read its lvChat and later see replies
		// arrive in it.
		return a;
	}

	/** fan follows, praises, comments on me's picture and chats to me; me reports a picture (the assistant answers). */
	static int[] activity(String fanName) throws Exception {
		// Picture 1 of me is the target of the follow, praise, comment and report seeded below.
		int me = user("收信人"), fan = user(fanName);
		int picid = pic(me, 1);
		api("user/userfocus", "uid", fan, "focusid", me);
		// Checks the refusal path first: a call with uid 999999 must come back with the
		// login-required message instead of a praise.
		assertEquals("请先登录", api("user/praiseinc", "picid", picid, "uid", 999999).get("msg"));
		api("user/praiseinc", "picid", picid, "uid", fan);
		// The comment is sent as Base64 of its UTF-8 bytes with flag 2 (NO_WRAP, so no line
		// breaks); the comment list later shows it decoded.
		api("review/addreview", "pid", picid, "uid", fan, "content", Base64.encodeToString("拍得真好".getBytes("UTF-8"), 2));
		assertEquals("请先登录", api("user/picreport", "picid", picid, "uid", 999999).get("msg"));
		// me reports, so the assistant's answer lands in me's own messages and shows on the hub's
		// assistant tile.
		api("user/picreport", "picid", picid, "uid", me);
		// The chat message must be sent while fan is the chat user; switching back leaves me
		// current, so the hub counts that message as unread.
		switchTo(fan);
		send(im(me), "在吗");
		switchTo(me);
		return new int[] { me, fan };
	}

	@Test
	public void messageHubShowsUnreadCountsAndOpensEachList() throws Exception {
		// Every seeded kind contributes exactly one item, so each counter is expected to read 1.
		activity("来访者");
		final MessageActivity a = open(MessageActivity.class);
		// Counts load asynchronously; the test waits on the new-friend counter and expects the
		// others to be filled by then.
		Idle.until(() -> "1".equals(a.tvNewFrNum.getText().toString()));
		assertEquals("1", a.tvLikeNum.getText().toString());
		assertEquals("1", a.tvCommentNum.getText().toString());
		assertEquals(View.VISIBLE, a.tvImNum.getVisibility());
		assertEquals("1", a.tvImNum.getText().toString());
		assertTrue(a.tvMengText.getText().toString().contains("举报已收到"));

		// tiles and lists are parallel arrays: clicking tiles[i] must start lists[i], so a new
		// tile needs its entry at the same index.
		int[] tiles = { R.id.ivNewFr, R.id.ivLike, R.id.ivComment, R.id.ivIM, R.id.rlMengText };
		Class<?>[] lists = { NewFriendActivity.class, FavlistActivity.class, NewCommentActivity.class,
				ChatAllHistoryActivity.class, MengMessageActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			a.findViewById(tiles[i]).performClick();
			// getNextStartedActivity consumes the recorded intent, so each pass sees only what its
			// own click started.
			assertEquals(lists[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void messageListsShowWhatTheStandInHoldsAndAreThenRead() throws Exception {
		activity("热心人");
		final NewFriendActivity f = open(NewFriendActivity.class);
		ListView fl = f.mPullToRefreshListView.getRefreshableView();
		// Lists load from the server asynchronously; exactly one row means the seeded follow and
		// nothing else.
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

		// Opening every list marks its items read, so the hub reopened afterwards shows 0 and
		// hides the counters.
		final MessageActivity hub = open(MessageActivity.class);
		Idle.until(() -> "0".equals(hub.tvNewFrNum.getText().toString()));
		assertEquals(View.GONE, hub.tvNewFrNum.getVisibility());
		assertEquals(View.GONE, hub.tvLikeNum.getVisibility());
		assertEquals(View.GONE, hub.tvCommentNum.getVisibility());
	}

	@Test
	public void chatReachesTheOtherAccountAndGroupMembers() throws Exception {
		int me = user("聊天者"), friend = user("朋友");
		Circle circle = new Circle();
		// The circle's id is also its chat group id, as the later lookup of the group conversation
		// by String.valueOf(circle.id) shows.
		circle.id = (Integer) ServicesTest.row("circles", "name", "杭州孕妈群").get("id");
		circle.name = "杭州孕妈群";
		api("circle/addusertocircle", "cid", circle.id, "uid", me);
		api("circle/addusertocircle", "cid", circle.id, "uid", friend);
		switchTo(me);
		ChatActivity a = send(im(friend), "你好");
		// The sent text is row 0 of the sender's own screen right away, with no wait.
		assertEquals("你好", text(row(a.lvChat, 0), R.id.tvText));
		ChatActivity g = send(circle, "大家好");
		assertEquals("杭州孕妈群", g.tvTitle.getText().toString());

		// friend logs in after both sends, so both wait as unread: one direct and one group
		// message.
		switchTo(friend);
		EMChatManager chat = EMChatManager.getInstance();
		assertEquals(2, chat.getUnreadMsgsCount());
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first posted notification carries the group message; its text is the sender's chat
		// name, a newline, then the body.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(im(me) + "\n大家好", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		EMConversation group = chat.getAllConversations().get(String.valueOf(circle.id));
		assertTrue(group.isGroup());
		assertEquals("大家好", group.getLastMessage().getTextMessage());

		// The history screen lists the direct conversation at row 0 and the group at row 1.
		ChatAllHistoryActivity h = Robolectric.buildActivity(ChatAllHistoryActivity.class).setup().get();
		assertEquals(2, items(h.lvConversation));
		assertEquals("你好", text(row(h.lvConversation, 0), R.id.tvText));
		// Clicking the group row must start chat with chatType set to group and groupId set to the
		// circle id.
		h.lvConversation.performItemClick(row(h.lvConversation, 1), 1, 1);
		Intent next = shadowOf(h).getNextStartedActivity();
		assertEquals(ChatActivity.CHATTYPE_GROUP, next.getIntExtra("chatType", 0));
		assertEquals(String.valueOf(circle.id), next.getStringExtra("groupId"));

		// Opening the direct chat as friend marks it read, so its unread count drops to 0 while
		// row 0 still shows the first message.
		ChatActivity b = send(im(me), "收到");
		assertEquals("你好", text(row(b.lvChat, 0), R.id.tvText));
		assertEquals(0, chat.getAllConversations().get(im(me)).getUnreadMsgCount());

		// back as me: the reply comes into the chat screen that is open
		switchTo(me);
		// Activity a, built while me was current, is still alive; the wait checks that the reply
		// is appended to its lvChat.
		Idle.until(() -> items(a.lvChat) == 2);
		assertEquals("收到", text(row(a.lvChat, 1), R.id.tvText));
	}
}
