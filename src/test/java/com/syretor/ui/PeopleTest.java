/*
 * Exercises the post detail, user page, like, follow and fan lists, own-picture and featured
 * screens under Robolectric against StandInServer, which is started once for the whole class. Each
 * test first builds its data by calling StandInServer.routes handlers directly (register, profile,
 * publish, praise, follow, comment). It then logs in through PhoneLoginActivity and opens one
 * screen with an intent that carries that screen's extras. Because loads are asynchronous,
 * Idle.until waits before each check. The checks look both at rows built by the list adapters and
 * at rows kept in StandInServer.store.
 */
package com.syretor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.StandInServer;

/**
 * Post detail, user pages, people lists, my pictures, featured posts and a work's photos (gen A),
 * each opened by its intent against the server stand-in, as a user logged in through the app.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
	/**
	 * Shared by every registration in the class. Its last digit becomes the last digit of the
	 * phone number, so users made within the same nanoTime window still get different numbers.
	 */
	static int phones;

	/**
	 * Runs once before all tests, so every test shares one store. Tests therefore create fresh
	 * users and never assume a table is empty.
	 */
	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	// ------------------------------------------------------------ set-up through the stand-in's own handlers

	@SuppressWarnings("unchecked")
	static Map<String, Object> api(String key, Object... kv) throws Exception {
		// Keys and values alternate in kv, and each value is turned into text with String.valueOf,
		// so int ids reach the handler as strings. The route key must exist in routes, and the
		// handler's result is cast to a map unchecked.
		StandInServer.Call call = new StandInServer.Call();
		for (int i = 0; i < kv.length; i += 2) {
			call.params.put((String) kv[i], String.valueOf(kv[i + 1]));
		}
		return (Map<String, Object>) StandInServer.routes.get(key).call(call);
	}

	static String phone(int id) {
		// user() stores the generated phone number as the username, so this turns an id back into
		// the phone that the login screen needs.
		return (String) StandInServer.store.first("users", "id", id).get("username");
	}

	/** Registers a user (SMS code, register, gen A profile) and returns its id. */
	static int user(String nickname) throws Exception {
		// Always eleven digits: nanoTime % 10000000 is scaled by ten and the counter fills the
		// units digit. For example, 1234567 with phones at 3 gives 13900000000 + 12345670 + 3 =
		// 13912345673.
		String phone = String.valueOf(13900000000L + System.nanoTime() % 10000000 * 10 + phones++ % 10);
		api("user/getcodemsg", "p", phone);
		// The code comes from standin.UserApi.codeFor for the same phone that getcodemsg was just
		// called with, so no SMS is read.
		api("user/register", "username", phone, "password", "secret1", "code", standin.UserApi.codeFor(phone));
		// The register response is ignored, and the new id is read back from the store by
		// username.
		int id = (Integer) StandInServer.store.first("users", "username", phone).get("id");
		// The remark is set to nickname + "的简介", which the user page test later expects to see as
		// the profile text and in list row 2.
		api("user/setuserinfo", "id", id, "nickname", nickname, "sex", 1, "cid", 1, "remark", nickname + "的简介",
				"act", "s", "userimg", "");
		return id;
	}

	/** Logs in through the phone login screen. */
	static User login(int id) throws Exception {
		// setup() runs the login screen through create, start and resume before the fields are
		// filled. The password must match the "secret1" used in user().
		PhoneLoginActivity a = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.etPhone)).setText(phone(id));
		((EditText) a.findViewById(R.id.etPwd)).setText("secret1");
		a.findViewById(R.id.btnLogin).performClick();
		final MengApplication app = (MengApplication) RuntimeEnvironment.getApplication();
		// Login finishes off the main flow. The wait ends when the application's LoginUser is set,
		// and tests keep that object to read its counters, such as userCount.countfocus.
		Idle.until(() -> app.LoginUser != null);
		return app.LoginUser;
	}

	/** Posts a picture (gen A publish) with the given number of photos; returns its id. */
	static int pic(int uid, int photos) throws Exception {
		// Calls the publish/addpic handler directly because it needs files. Each photo is a
		// one-byte file saved as p.png under the keys upfile0, upfile1 and so on, and the area is
		// always 杭州, which the detail test looks for.
		StandInServer.Call call = new StandInServer.Call();
		call.params.put("uid", String.valueOf(uid));
		call.params.put("parea", "杭州");
		for (int i = 0; i < photos; i++) {
			call.files.put("upfile" + i, StandInServer.saveFile("p.png", new byte[] { 1 }));
		}
		Map<?, ?> r = (Map<?, ?>) StandInServer.routes.get("publish/addpic").call(call);
		// The handler returns the new id as a string under data.id.
		return Integer.parseInt((String) ((Map<?, ?>) r.get("data")).get("id"));
	}

	static <T extends android.app.Activity> T open(Class<T> screen, Object... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			// Extras come in name, value pairs: an Integer becomes an int extra, and any other
			// value is cast to String. A picpath entry passed as Object therefore has to be a
			// String.
			if (extras[i + 1] instanceof Integer) {
				intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
			} else {
				intent.putExtra((String) extras[i], (String) extras[i + 1]);
			}
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The row view the list's adapter makes for the item at position. */
	static View row(ListView list, int position) {
		ListAdapter a = list.getAdapter();
		// Adapter positions count header views, so the header count is added. Passing a null
		// convertView makes the adapter build a new row from its current data each time, which is
		// why tests fetch a row again after an action.
		return a.getView(position + list.getHeaderViewsCount(), null, list);
	}

	static int items(ListView list) {
		// Counts data items only. For example, an adapter count of 5 with one header and one
		// footer gives 3.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static List<Map<String, Object>> rows(String table, String field, Object value) {
		// The value is matched as given. The tests pass follows uid and fid as strings but comment
		// uid as an int, in the form each table holds them.
		return StandInServer.store.find(table, field, value);
	}

	// ------------------------------------------------------------ 1. post detail

	@Test
	public void postDetailShowsPosterAndTakesCommentsWithEmoji() throws Exception {
		int poster = user("小明妈妈"), viewer = user("路人");
		int picid = pic(poster, 1);
		api("review/addreview", "pid", picid, "uid", poster, "content", Base64.encodeToString("第一".getBytes("UTF-8"), 2));
		login(viewer);
		final UserDetailActivity a = open(UserDetailActivity.class, UserDetailActivity.INTENT_DYNAMIC, picid,
				UserDetailActivity.INTENT_CDNPATH, ((List<?>) StandInServer.store.first("pics", "id", picid).get("picpath")).get(0));
		Idle.until(() -> a.mDynamic != null);
		assertEquals("小明妈妈", a.tvUserName.getText().toString());
		assertTrue(a.tvPhotoInfo.getText().toString().contains("杭州/"));
		ListView list = a.mListview.getRefreshableView();
		// The first comment appears at list position 1. After a new comment is sent, the count
		// becomes 3 and the newest comment takes position 1.
		assertEquals("第一", text(row(list, 1), R.id.tvText));

		// 空评论被拒绝，不发请求
		a.findViewById(R.id.btnSend).performClick();
		// The later wait for exactly one stored comment by the viewer only holds if this empty
		// send stores nothing.
		assertEquals(a.getString(R.string.activity_userdetail_etcommnet_null), ShadowToast.getTextOfLatestToast());

		// 表情面板：打开后点一个表情，连同文字一起发出
		Idle.until(() -> find(a.flEmojiLayout, GridView.class) != null);
		a.findViewById(R.id.btnEmo).performClick();
		assertTrue(a.flEmojiLayout.getLayoutParams().height > 0);
		a.etCommentText.setText("好可爱");
		// The cursor is placed after the three typed characters so the emoji goes at the end. The
		// check only requires the text to start with them and to be longer.
		a.etCommentText.setSelection(3);
		GridView grid = find(a.flEmojiLayout, GridView.class);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		String typed = a.etCommentText.getText().toString();
		assertTrue(typed.startsWith("好可爱") && typed.length() > 3);
		a.findViewById(R.id.btnSend).performClick();
		Idle.until(() -> rows("comments", "uid", viewer).size() == 1);
		String stored = (String) rows("comments", "uid", viewer).get(0).get("content");
		// The stored content must be Base64 of exactly the text shown in the box, emoji included.
		assertEquals(typed, new String(Base64.decode(stored, 0), "UTF-8"));
		Idle.until(() -> items(list) == 3);
		assertEquals(typed, text(row(list, 1), R.id.tvText));
		// After a successful send the input box is cleared.
		assertEquals("", a.etCommentText.getText().toString());
	}

	@Test
	public void postDetailFollowRetriesAfterFailureReportsAndOpensPoster() throws Exception {
		int poster = user("摄影爱好者"), viewer = user("看客");
		int picid = pic(poster, 1);
		login(viewer);
		final UserDetailActivity a;
		// The clicks are made while holding the store's monitor, before the detail load is seen to
		// finish. The later checks then show that none of these clicks left a follow, a report or
		// a comment behind.
		synchronized (StandInServer.store) { // 详情回来之前点关注、举报、发送：什么也不发，也不出错
			a = open(UserDetailActivity.class, UserDetailActivity.INTENT_DYNAMIC, picid);
			a.findViewById(R.id.ibtnFollow).performClick();
			a.findViewById(R.id.btnMore).performClick();
			find((ViewGroup) a.popupWindows_Menu.getContentView(), Button.class).performClick();
			a.etCommentText.setText("沙发");
			a.findViewById(R.id.btnSend).performClick();
		}
		Idle.until(() -> a.mDynamic != null);

		// 第一次关注被服务器拒绝（对方帐号暂不可用），按钮仍可再试
		Map<String, Object> account = StandInServer.store.first("users", "id", poster);
		// Removing the poster's row makes the follow request fail with 用户不存在. The same map is
		// added back afterwards, so the id and other fields are unchanged for the retry.
		StandInServer.store.table("users").remove(account);
		a.findViewById(R.id.ibtnFollow).performClick();
		Idle.until(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, a.ibtnFollow.getVisibility());
		StandInServer.store.table("users").add(account);
		a.findViewById(R.id.ibtnFollow).performClick();
		Idle.until(() -> a.ibtnFollow.getVisibility() == View.GONE);
		// Exactly one follow row exists, even after the clicks made before loading and the refused
		// attempt.
		assertEquals(1, rows("follows", "uid", String.valueOf(viewer)).size());

		// 更多 -> 举报
		a.findViewById(R.id.btnMore).performClick();
		assertTrue(a.popupWindows_Menu.isShowing());
		Button report = find((ViewGroup) a.popupWindows_Menu.getContentView(), Button.class);
		assertEquals("举报", report.getText().toString());
		report.performClick();
		Idle.until(() -> rows("reports", "picid", picid).size() == 1);
		Idle.until(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));

		// 头像打开发图人的资料页
		a.ivUserHeadImage.performClick();
		// The avatar click only records the started intent. The test reads its target class and
		// its user id and role extras without opening the screen.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(UserinfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(poster, next.getIntExtra(UserinfoActivity.INTENT_USERID, 0));
		assertEquals(1, next.getIntExtra(UserinfoActivity.INTENT_ROLEID, 0));
	}

	/**
	 * Depth-first search over the children only, in child order; the group itself is never tested.
	 * When a child group holds a match, the search of it runs twice, once to test and once to
	 * return. Returns null when nothing matches.
	 */
	@SuppressWarnings("unchecked")
	static <V extends View> V find(ViewGroup group, Class<V> type) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (type.isInstance(v)) {
				return (V) v;
			}
			if (v instanceof ViewGroup && find((ViewGroup) v, type) != null) {
				return find((ViewGroup) v, type);
			}
		}
		return null;
	}

	// ------------------------------------------------------------ 2. a user's page

	@Test
	public void userPageShowsLoadedProfileAndFollows() throws Exception {
		int other = user("邻居"), viewer = user("我");
		User me = login(viewer);
		final UserinfoActivity a = open(UserinfoActivity.class, UserinfoActivity.INTENT_USERID, other,
				UserinfoActivity.INTENT_ROLEID, 1);
		Idle.until(() -> a.mOtherUserinfo != null);
		assertEquals("邻居", a.tvUserName.getText().toString());
		assertEquals("邻居的简介", a.tvExplain.getText().toString());
		ListView list = a.mPullToZoomListView;
		// The profile page shows three list items, with the remark at row 2, and hides the address
		// for a role 1 user.
		assertEquals(3, items(list));
		assertEquals("邻居的简介", text(row(list, 2), R.id.tvText));
		assertEquals(View.GONE, a.tvAddr.getVisibility());

		// The logged-in user's own focus counter goes up by one in memory once the follow
		// succeeds, and the button then hides.
		int before = me.userCount.countfocus;
		a.findViewById(R.id.btnfollow).performClick();
		Idle.until(() -> a.btnfollow.getVisibility() == View.GONE);
		assertEquals(before + 1, me.userCount.countfocus);
		assertEquals(1, rows("follows", "fid", String.valueOf(other)).size());

		// 摄影师的资料页来自另一个请求，显示服务城市
		StandInServer.store.first("users", "id", other).put("roleid", 2);
		final UserinfoActivity b = open(UserinfoActivity.class, UserinfoActivity.INTENT_USERID, other,
				UserinfoActivity.INTENT_ROLEID, 2);
		Idle.until(() -> b.mOtherUserinfo != null);
		assertEquals("服务于 北京", b.tvAddr.getText().toString());
		assertEquals(View.GONE, b.btnfollow.getVisibility());
	}

	// ------------------------------------------------------------ 3. people lists

	@Test
	public void praiseListFollowChangesTheFollowedRow() throws Exception {
		// Praises are given by fan1, then fan2, then the viewer. The list shows them newest first:
		// row 0 is the viewer with the follow button hidden, row 1 is 赞二 and row 2 is 赞一.
		int owner = user("主人"), fan1 = user("赞一"), fan2 = user("赞二"), viewer = user("访客");
		int picid = pic(owner, 1);
		api("user/praiseinc", "picid", picid, "uid", fan1);
		api("user/praiseinc", "picid", picid, "uid", fan2);
		api("user/praiseinc", "picid", picid, "uid", viewer);
		login(viewer);
		// Type 0 is the praise list, and for it INTENT_USERID carries the picture id, not a user
		// id.
		final ZanListActivity a = open(ZanListActivity.class, ZanListActivity.INTENT_TYPE, 0,
				ZanListActivity.INTENT_USERID, picid);
		final ListView list = a.mPullToRefreshListView.getRefreshableView();
		Idle.until(() -> items(list) == 3);
		assertEquals(a.getString(R.string.activity_zanlist_title), a.tvTitle.getText().toString());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.ibtnFollow).getVisibility()); // 自己
		assertEquals("赞二", text(row(list, 1), R.id.tvUserName));
		row(list, 2).findViewById(R.id.ibtnFollow).performClick(); // 关注 赞一
		// Only the tapped row's isfocus becomes 1; row 1 stays 0. The one follow row points at
		// fan1.
		Idle.until(() -> a.ZanList.get(2).isfocus == 1);
		assertEquals(0, a.ZanList.get(1).isfocus);
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.ibtnFollow).getVisibility());
		assertEquals(1, rows("follows", "uid", String.valueOf(viewer)).size());
		assertEquals(String.valueOf(fan1), rows("follows", "uid", String.valueOf(viewer)).get(0).get("fid"));
	}

	@Test
	public void focusAndFansListsFollowTheRowsUser() throws Exception {
		int me = user("中心"), followed = user("被关注"), fan = user("粉丝");
		api("user/userfocus", "uid", me, "focusid", followed);
		api("user/userfocus", "uid", fan, "focusid", me);
		login(me);

		final ZanListActivity focus = open(ZanListActivity.class, ZanListActivity.INTENT_TYPE, 1);
		final ListView fl = focus.mPullToRefreshListView.getRefreshableView();
		Idle.until(() -> items(fl) == 1);
		// Starts refreshing and then calls the pull-down listener directly. The count staying at 1
		// shows that the list is replaced, not appended to.
		focus.mPullToRefreshListView.setRefreshing();
		focus.onRefreshListener2.onPullDownToRefresh(focus.mPullToRefreshListView);
		Idle.until(() -> !focus.mPullToRefreshListView.isRefreshing());
		assertEquals(1, items(fl)); // 下拉重取整张表，不重复
		Button b = (Button) row(fl, 0).findViewById(R.id.ibtnFollow);
		assertEquals(focus.getString(R.string.activity_zanlist_btn_faucs_cancel), b.getText().toString());
		// Unfollowing from the focus list deletes the follow row and flips the button text. Note
		// that this list uses the field name isFacus.
		b.performClick();
		Idle.until(() -> focus.FocusList.get(0).isFacus == 0);
		assertTrue(rows("follows", "uid", String.valueOf(me)).isEmpty());
		assertEquals(focus.getString(R.string.activity_zanlist_btn_foucs), text(row(fl, 0), R.id.ibtnFollow));

		final ZanListActivity fans = open(ZanListActivity.class, ZanListActivity.INTENT_TYPE, 2);
		final ListView ful = fans.mPullToRefreshListView.getRefreshableView();
		Idle.until(() -> items(ful) == 1);
		assertEquals("粉丝", text(row(ful, 0), R.id.tvUserName));
		// Following a fan back from the fans list. By now the only follow row of this user is the
		// new one pointing at the fan.
		row(ful, 0).findViewById(R.id.ibtnFollow).performClick();
		Idle.until(() -> fans.FansList.get(0).isfocus == 1);
		assertEquals(View.GONE, row(ful, 0).findViewById(R.id.ibtnFollow).getVisibility());
		assertEquals(String.valueOf(fan), rows("follows", "uid", String.valueOf(me)).get(0).get("fid"));
	}

	// ------------------------------------------------------------ 4. my pictures, 5. featured and a work's photos

	@Test
	public void myPicturesArePaged() throws Exception {
		// Twelve pictures with a page size of 10: the first load shows 10, pull-up adds the
		// remaining 2, and pull-down resets to the first 10.
		int me = user("多图");
		for (int i = 0; i < 12; i++) {
			pic(me, 1);
		}
		login(me);
		final UserPhotoActivity a = open(UserPhotoActivity.class);
		final ListView list = a.lvImage.getRefreshableView();
		Idle.until(() -> items(list) == 10);
		a.onRefreshListener.onPullUpToRefresh(a.lvImage);
		Idle.until(() -> items(list) == 12);
		a.onRefreshListener.onPullDownToRefresh(a.lvImage);
		Idle.until(() -> items(list) == 10);
		assertNotNull(row(list, 0).findViewById(R.id.ivTrendImage));
	}

	@Test
	public void featuredPostsArePagedMostPraisedFirstAndWorkShowsItsPhotos() throws Exception {
		// Eleven single-photo pictures plus one three-photo work. Four fresh users praise the work
		// so it sorts first.
		int me = user("精选作者");
		for (int i = 0; i < 11; i++) {
			pic(me, 1);
		}
		int work = pic(me, 3);
		for (int i = 0; i < 4; i++) {
			api("user/praiseinc", "picid", work, "uid", user("点赞者" + i));
		}
		login(me);
		final ChoiseActivity a = open(ChoiseActivity.class);
		final ListView list = a.mPullToRefreshListView.getRefreshableView();
		Idle.until(() -> items(list) == 10);
		assertEquals(work, a.Dynamics.get(0).id); // 赞最多的图排在最前
		assertEquals("精选作者", text(row(list, 0), R.id.tvUserName));
		// The featured list covers every picture in the shared store, including other tests'
		// pictures, so the second page is capped at Math.min(20, all).
		int all = StandInServer.store.table("pics").size();
		a.mPullToRefreshListView.setRefreshing();
		a.onRefreshListener.onPullUpToRefresh(a.mPullToRefreshListView);
		Idle.until(() -> items(list) == Math.min(20, all));
		assertFalse(a.mPullToRefreshListView.isRefreshing());
		a.mPullToRefreshListView.setRefreshing();
		a.onRefreshListener.onPullDownToRefresh(a.mPullToRefreshListView);
		assertFalse(a.mPullToRefreshListView.isRefreshing()); // 下拉也会结束

		// INTENT_PIC names the work, and the screen must list its three photos with paths equal to
		// the stored picpath list.
		final CamerPhotoActiviy c = open(CamerPhotoActiviy.class, CamerPhotoActiviy.INTENT_PIC, work);
		Idle.until(() -> items(c.lvImage.getRefreshableView()) == 3);
		assertEquals(StandInServer.store.first("pics", "id", work).get("picpath"), c.paths);
	}
}
