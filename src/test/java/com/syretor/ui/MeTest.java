/*
 * Exercises the Me tab and the screens it opens under Robolectric against StandInServer. Other
 * users, posts, follows and praises are created directly through the server's route handlers. The
 * signed-in user logs in through the real LoginActivity, so MyBean and MainActivity hold its
 * session. Tests reach each screen by clicking and then building the activity from the started
 * Intent, poll with Idle.until for asynchronous loads, and check both the views and adapters and
 * the rows in the server's store. Fresh phone numbers keep rows from other tests out of every
 * lookup.
 */
package com.syretor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.syretor.entity.MyBean;
import com.syretor.entity.TuserFocusEntity;
import com.syretor.entity.TuserinEntity;
import com.syretor.tool.ImageUtils;
import com.syretor.ui.cute.CuteParticularsActivity;
import com.syretor.ui.me.BabyMessageActivity;
import com.syretor.ui.me.ByCodeActivity;
import com.syretor.ui.me.DataSettingActivity;
import com.syretor.ui.me.FocusMemsgAdapter;
import com.syretor.ui.me.HomePageActivity;
import com.syretor.ui.me.InviteActivity;
import com.syretor.ui.me.MeAdviceActivity;
import com.syretor.ui.me.MeBindAcivity;
import com.syretor.ui.me.MeMessageActivity;
import com.syretor.ui.me.PhoneBookActivity;
import com.syretor.ui.me.PraisuserMsgAdapter;
import com.syretor.ui.me.SettingsActivity;
import com.syretor.ui.me.TuserFansActivity;
import com.syretor.ui.me.TuserFocusActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer;
import standin.UserApi;

/** The Me tab (gen B): my page, fans and follows, messages, data settings and inviting the family. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
	/**
	 * Counter whose last digit becomes the last digit of each generated phone number.
	 */
	static int users;

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	/** A request straight to the stand-in; a key starting with "@" is an uploaded file. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> api(String key, Object... kv) throws Exception {
		StandInServer.Call call = new StandInServer.Call();
		for (int i = 0; i < kv.length; i += 2) {
			String k = (String) kv[i];
			if (k.startsWith("@")) {
				call.files.put(k.substring(1), StandInServer.saveFile("p.png", String.valueOf(kv[i + 1]).getBytes()));
			} else {
				call.params.put(k, String.valueOf(kv[i + 1]));
			}
		}
		return (Map<String, Object>) StandInServer.routes.get(key).call(call);
	}

	/**
	 * The phone of the most recent register call, which login then types in. That makes login
	 * depend on register being the last call before the fields are filled.
	 */
	static String phone;

	/** A user registered through the stand-in's handlers; with a nickname, its baby data is filled in. */
	@SuppressWarnings("unchecked")
	static String register(String nickname) throws Exception {
		// The sum is 13600000000 + (nanoTime % 1000000) × 10 + users % 10. For example, a
		// remainder of 123456 with users at 3 gives 13601234563. The added part never exceeds
		// 9,999,999, so the number always has 11 digits.
		phone = String.valueOf(13600000000L + System.nanoTime() % 1000000 * 10 + users++ % 10);
		api("user/getcodemsg", "p", phone);
		Map<String, Object> data = (Map<String, Object>) api("user/register", "username", phone, "password", "pw",
				"code", UserApi.codeFor(phone)).get("data");
		String id = String.valueOf(data.get("id"));
		if (nickname != null) {
			// Only users registered with a nickname get baby data, a head image and role "2".
			// Registering with null leaves them without, which the refusal test relies on.
			api("user/setuserinfo", "id", id, "nickname", nickname, "babyname", nickname + "宝", "babybirthday",
					"2020-1-2", "act", "stardard", "role", "2", "@upfile", "head");
		}
		return id;
	}

	/** Registers and logs in on the gen B login screen; returns the home screen. */
	static Activity login(String nickname) throws Exception {
		register(nickname);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_account)).setText(phone);
		((EditText) login.findViewById(R.id.edit_password)).setText("pw");
		login.findViewById(R.id.bt_login).performClick();
		// This screen signals success by starting the next activity rather than by finishing. The
		// home screen is then built from that same intent.
		Idle.until(() -> shadowOf(login).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	/** The Me tab of the home screen, once its header has loaded. */
	static Activity meTab(Activity main) throws Exception {
		main.findViewById(R.id.radio_me).performClick();
		// The header fills asynchronously, so a non-empty picture count marks the tab as loaded.
		Idle.until(() -> main.findViewById(R.id.text_picnum) != null && text(main, R.id.text_picnum).length() > 0);
		return main;
	}

	static String post(String uid, String isprivate) throws Exception {
		// Publishes a picture for uid and returns its id. The tests use isprivate "0" for the
		// default tab, "1" for text_friends and "2" for text_privacy.
		return String.valueOf(((Map<?, ?>) api("publish/addpic", "id", uid, "title", "t", "isprivate", isprivate,
				"@upfile0", "picture").get("data")).get("id"));
	}

	static void follow(String uid, String fid) throws Exception {
		// Makes uid follow fid. The fan counts and follow checks below treat it that way.
		api("index/userfocus", "uid", uid, "focusid", fid, "act", "list", "val", "0");
	}

	static boolean follows(String uid, String fid) {
		for (Map<String, Object> row : StandInServer.store.find("follows", "uid", uid)) {
			// String.valueOf lets a numeric fid in the store match the string id.
			if (fid.equals(String.valueOf(row.get("fid")))) {
				return true;
			}
		}
		return false;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Fails with an assertion if the click started a different screen. Building from the captured
	 * intent carries its extras into the new activity.
	 */
	static <T extends Activity> T open(Activity from, int click, Class<T> type) {
		from.findViewById(click).performClick();
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(type, it).setup().get();
	}

	static ListAdapter rows(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		// Strips any header wrapper so positions and counts cover data rows only. The ListAdapter
		// cast also covers grids.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : (ListAdapter) a;
	}

	/** The row whose user name is nickname, as the list's adapter draws it. */
	static View row(AdapterView<?> list, String nickname) {
		// Each pass calls getView with a null convertView, so the returned row is newly drawn from
		// the adapter's current data, not the row on screen. An AssertionError is thrown when no
		// row has that name.
		for (int i = 0; i < rows(list).getCount(); i++) {
			View row = rows(list).getView(i, null, list);
			if (nickname.equals(((TextView) row.findViewById(R.id.praiseonce_text_user)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row of " + nickname);
	}

	static List<String> gridIds(AdapterView<?> grid) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Picture ids in adapter order, which the tests expect newest first.
			ids.add(((TuserinEntity) grid.getAdapter().getItem(i)).getId());
		}
		return ids;
	}

	static void pullDown(View v) {
		// A synthetic drag at x = 50 from y = 5 down to 405 in twenty 20-pixel moves, enough to
		// trigger the scroll view's pull-to-refresh. Every event shares one timestamp.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		for (int y = 25; y <= 405; y += 20) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 405, 0));
	}

	static String uid() {
		return MyBean.getInstance().getId();
	}

	@Test
	public void myPageShowsHeaderAndEachTabsPicturesAndOpensOne() throws Exception {
		// The fan is only registered, while 小明 logs in. The three posts cover each privacy level,
		// and the fan follows 小明.
		String fan = register("粉丝甲");
		Activity main = login("小明");
		String me = uid();
		String open = post(me, "0"), family = post(me, "1"), secret = post(me, "2");
		follow(fan, me);
		meTab(main);
		// The picture count includes all three privacy levels. The text_province field shows the
		// baby name.
		assertEquals("3", text(main, R.id.text_picnum));
		assertEquals("1", text(main, R.id.text_fansnum));
		assertEquals("0", text(main, R.id.text_focusnum));
		assertEquals("小明", text(main, R.id.text_myname));
		assertEquals("小明宝", text(main, R.id.text_province));
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gridView1);
		// The default grid shows only the public post.
		assertEquals(List.of(open), gridIds(grid));

		main.findViewById(R.id.text_friends).performClick();
		Idle.until(() -> gridIds(grid).equals(List.of(family)));
		main.findViewById(R.id.text_privacy).performClick();
		Idle.until(() -> gridIds(grid).equals(List.of(secret)));
		String secret2 = post(me, "2");
		// A new private post appears only after the pull-down reload. It comes first, and the
		// header count rises to 4.
		pullDown(main.findViewById(R.id.pull_refresh_scrollview));
		Idle.until(() -> gridIds(grid).equals(List.of(secret2, secret)));
		assertEquals("4", text(main, R.id.text_picnum));

		// Position 1 is the older private post. Tapping it opens its details by id.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.image_view).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(CuteParticularsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(secret, detail.getStringExtra("id"));
	}

	@Test
	public void fansFollowBackFollowsUnfollowAndUserPage() throws Exception {
		// The fan follows 小红 and 小红 follows the star. The star has one public post and one private
		// post.
		String fan = register("阿姨");
		String star = register("明星");
		String starPic = post(star, "0");
		post(star, "2");
		Activity main = login("小红");
		String me = uid();
		follow(fan, me);
		follow(me, star);
		meTab(main);

		TuserFansActivity fans = open(main, R.id.layout_myfans, TuserFansActivity.class);
		AdapterView<?> fanList = (AdapterView<?>) fans.findViewById(R.id.list_view);
		Idle.until(() -> rows(fanList).getCount() == 1);
		View fanRow = row(fanList, "阿姨");
		assertEquals("阿姨宝", ((TextView) fanRow.findViewById(R.id.praiseonce_text_cuteuser)).getText().toString());
		// The "already" mark stays hidden until the fan is followed back.
		assertEquals(View.GONE, fanRow.findViewById(R.id.praiseonce_text_already).getVisibility());
		fanRow.findViewById(R.id.praiseonce_text_attention).performClick();
		Idle.until(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(follows(me, fan));
		// Following back updates the row on screen in place, and a newly drawn row shows the mark
		// too.
		assertEquals(View.VISIBLE, fanRow.findViewById(R.id.praiseonce_text_already).getVisibility());
		assertEquals(View.VISIBLE, row(fanList, "阿姨").findViewById(R.id.praiseonce_text_already).getVisibility());

		TuserFocusActivity focus = open(main, R.id.layout_myattention, TuserFocusActivity.class);
		AdapterView<?> focusList = (AdapterView<?>) focus.findViewById(R.id.list_view);
		// The follow list holds the star and the fan just followed back.
		Idle.until(() -> rows(focusList).getCount() == 2);
		View starRow = row(focusList, "明星");
		starRow.findViewById(R.id.text_cancel).performClick();
		Idle.until(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!follows(me, star) && follows(me, fan));
		// The order of the two rows is not fixed, so the fan's position is looked up.
		int fanAt = "阿姨".equals(((TuserFocusEntity) rows(focusList).getItem(0)).getNickname()) ? 0 : 1;
		// Passing the star's row as convertView checks that a recycled view still shows the fan's
		// cancel button.
		assertEquals(View.VISIBLE, rows(focusList).getView(fanAt, starRow, focusList).findViewById(R.id.text_cancel).getVisibility());

		row(focusList, "明星").findViewById(R.id.praiseonce_img_user).performClick();
		Intent page = shadowOf(focus).getNextStartedActivity();
		assertEquals(star, page.getStringExtra("uid"));
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, page).setup().get();
		Idle.until(() -> "明星".equals(text(home, R.id.text_myname)));
		// The star's page counts both posts but shows only the public one in its grid.
		assertEquals("2", text(home, R.id.text_picnum));
		assertEquals(List.of(starPic), gridIds((AdapterView<?>) home.findViewById(R.id.gridView1)));
		home.findViewById(R.id.text_privacy).performClick();
		// On another user's page the view_all_two view stays GONE after tapping text_privacy.
		assertEquals(View.GONE, home.findViewById(R.id.view_all_two).getVisibility());
	}

	@Test
	public void messagesListWhoPraisedAndWhoFollowedWithFollowBack() throws Exception {
		String fan = register("点赞人");
		Activity main = login("小刚");
		String me = uid();
		String pic = post(me, "0");
		// The fan praises 小刚's picture. senduid names 小刚 as the picture's owner.
		api("index/praiseinc", "uid", fan, "picid", pic, "senduid", me);
		follow(fan, me);
		meTab(main);

		MeMessageActivity msg = open(main, R.id.img_user, MeMessageActivity.class);
		// The message list may be inflated after the screen opens, so the test waits for the view
		// before counting rows.
		Idle.until(() -> msg.findViewById(R.id.listView) != null
				&& rows((AdapterView<?>) msg.findViewById(R.id.listView)).getCount() == 1);
		AdapterView<?> likes = (AdapterView<?>) msg.findViewById(R.id.listView);
		assertTrue(rows(likes) instanceof PraisuserMsgAdapter);
		assertNotNull(row(likes, "点赞人"));

		msg.findViewById(R.id.btn_msg_fans).performClick();
		// The fans button swaps in a FocusMemsgAdapter. The wait covers both the swap and the
		// load.
		Idle.until(() -> rows((AdapterView<?>) msg.findViewById(R.id.listView)) instanceof FocusMemsgAdapter
				&& rows((AdapterView<?>) msg.findViewById(R.id.listView)).getCount() == 1);
		assertEquals(View.VISIBLE, msg.findViewById(R.id.view_fans_two).getVisibility());
		row((AdapterView<?>) msg.findViewById(R.id.listView), "点赞人").findViewById(R.id.praiseonce_text_attention)
				.performClick();
		Idle.until(() -> follows(me, fan));
	}

	@Test
	public void dataSettingsSaveBabyDataSendAdviceBindAndQuit() throws Exception {
		Activity main = meTab(login("老王"));
		String me = uid();
		DataSettingActivity settings = open(main, R.id.layout_my, DataSettingActivity.class);

		// This static field is cleared before the baby-data screen opens. The save then starts no
		// other activity.
		ImageUtils.cropImageUri = null;
		BabyMessageActivity baby = open(settings, R.id.layout_medata, BabyMessageActivity.class);
		// The screen is prefilled with the nickname, and role "2" shows as 妈妈.
		assertEquals("老王", text(baby, R.id.edit_maname));
		assertEquals("妈妈", text(baby, R.id.text_status));
		((EditText) baby.findViewById(R.id.edit_maname)).setText("王妈妈");
		((EditText) baby.findViewById(R.id.edit_babyname)).setText("小王");
		baby.findViewById(R.id.btn_saves).performClick();
		assertNull(shadowOf(baby).peekNextStartedActivity());
		Idle.until(baby::isFinishing);
		Map<String, Object> user = StandInServer.store.first("users", "id", me);
		assertEquals("王妈妈", user.get("nickname"));
		assertEquals("小王", user.get("babyname"));

		MeAdviceActivity advice = open(settings, R.id.layout_meadvice, MeAdviceActivity.class);
		// The feedback table is shared across tests, so the count is taken before submitting.
		int stored = StandInServer.store.table("feedback").size();
		advice.findViewById(R.id.bt_submit).performClick();
		// An empty submit is rejected at once, with no request.
		assertEquals("请输入您宝贵的意见", ShadowToast.getTextOfLatestToast());
		((EditText) advice.findViewById(R.id.edit_state)).setText("希望能加视频");
		advice.findViewById(R.id.bt_submit).performClick();
		Idle.until(() -> StandInServer.store.table("feedback").size() == stored + 1);
		assertEquals("希望能加视频", StandInServer.store.first("feedback", "uid", me).get("msg"));
		// The thank-you toast comes only after the asynchronous answer.
		Idle.until(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("账号绑定", text(open(settings, R.id.layout_mebind, MeBindAcivity.class), R.id.photo_title));
		// Quitting returns to the login screen. The settings rows are then checked on a standalone
		// SettingsActivity.
		open(settings, R.id.bt_quit, LoginActivity.class);
		Activity rows = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("设置", text(rows, R.id.photo_title));
		open(rows, R.id.layout_bind, MeBindAcivity.class);
		open(rows, R.id.layout_advice, MeAdviceActivity.class);
		open(rows, R.id.layout_help, HelpActivity.class);
		open(rows, R.id.layout_about, AboutActivity.class);
	}

	@Test
	public void inviteByCodeForARelationAndBySms() throws Exception {
		Activity main = meTab(login("爸爸"));
		String me = uid();
		// The invite button is visible for this user.
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_addfriend).getVisibility());
		InviteActivity invite = open(main, R.id.btn_addfriend, InviteActivity.class);

		invite.findViewById(R.id.text_bycode).performClick();
		// Dialog item 1 starts ByCodeActivity with relation "2".
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		Intent it = shadowOf(invite).getNextStartedActivity();
		assertEquals("2", it.getStringExtra("relation"));
		ByCodeActivity byCode = Robolectric.buildActivity(ByCodeActivity.class, it).setup().get();
		Idle.until(() -> text(byCode, R.id.text_code).length() > 0);
		// The code shown on screen matches an invites row that records the inviter and the chosen
		// role.
		Map<String, Object> code = StandInServer.store.first("invites", "invcode", text(byCode, R.id.text_code));
		assertEquals(me, String.valueOf(code.get("uid")));
		assertEquals("2", String.valueOf(code.get("roleid")));
		// the code lets a new user join this family
		String newcomer = register(null);
		// A user without baby data who uses the code joins the inviter's family id.
		Map<String, Object> joined = api("user/setuserinfo", "id", newcomer, "act", "code", "invcode", text(byCode, R.id.text_code));
		assertEquals(1, joined.get("status"));
		assertEquals(MyBean.getInstance().getFamliyids(), ((Map<?, ?>) joined.get("data")).get("famliyid"));

		PhoneBookActivity book = open(invite, R.id.layout_phonebook, PhoneBookActivity.class);
		book.findViewById(R.id.btn_address_book).performClick();
		// The address-book button starts an ACTION_PICK intent.
		assertEquals(Intent.ACTION_PICK, shadowOf(book).getNextStartedActivity().getAction());
		book.findViewById(R.id.bt_invite).performClick();
		// An empty number is refused before any SMS is sent.
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) book.findViewById(R.id.edit_address_book)).setText("13912345678");
		// a device with a SIM for SMS
		ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
		book.findViewById(R.id.bt_invite).performClick();
		assertEquals("13912345678", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		// The SMS goes to the typed number, and its body is the fixed invite text.
		assertEquals("http://invite.example/?c=share&a=inivte",
				shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	@Test
	public void inviteCodeRefusedBeforeBabyDataShowsWhy() throws Exception {
		// The user has no baby data.
		meTab(login(null));
		ByCodeActivity byCode = Robolectric.buildActivity(ByCodeActivity.class,
				new Intent().putExtra("relation", "1")).setup().get();
		Idle.until(() -> "请先设置宝宝资料".equals(ShadowToast.getTextOfLatestToast()));
		// No code is shown when the request is refused.
		assertEquals("", text(byCode, R.id.text_code));
	}
}
