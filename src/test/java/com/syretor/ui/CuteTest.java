/*
 * Logs in through the app's login screen as a freshly registered phone-number user, then drives
 * the home tab's featured and followed XListView feeds and the picture detail screen. The expected
 * order is rebuilt from StandInServer's seeded pics by publicPics. Feeds hold 20 rows per page.
 * Refresh and load-more requests run only after a delay, so tests advance the main looper with
 * waitDelay before waiting for rows. Helpers unwrap the HeaderViewListAdapter that XListView uses
 * to reach CuteListAdapter and its entities.
 */
package com.syretor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syretor.entity.CuteShowEntity;
import com.syretor.ui.cute.CuteListAdapter;
import com.syretor.ui.cute.CuteParticularsActivity;
import com.syretor.ui.cute.ShareActivity;
import com.syretor.ui.widget.XListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/**
 * The home tab's feeds (featured and followed) and the picture detail screen (gen B), as a user
 * logged in through the app, against the server stand-in and its seeded pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class CuteTest {
	/**
	 * Counter mixed into each generated phone number, so logins in the same nanoTime window still
	 * differ in the last digit.
	 */
	static int users;

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	/**
	 * Calls a StandInServer route handler directly, without HTTP, turning alternating key and
	 * value arguments into string params; an odd argument count makes kv[i + 1] throw.
	 */
	static Object api(String key, Object... kv) throws Exception {
		StandInServer.Call call = new StandInServer.Call();
		for (int i = 0; i < kv.length; i += 2) {
			call.params.put((String) kv[i], String.valueOf(kv[i + 1]));
		}
		return StandInServer.routes.get(key).call(call);
	}

	/** Registers a user through the stand-in's handlers, logs in on the login screen, returns the home screen. */
	static Activity login() throws Exception {
		// Phone is 13700000000 plus (nanoTime mod 1,000,000) times 10 plus users mod 10; with
		// nanoTime ending in 123456 and users at 3 this gives 13701234563.
		String phone = String.valueOf(13700000000L + System.nanoTime() % 1000000 * 10 + users++ % 10);
		api("user/getcodemsg", "p", phone);
		// Registration needs the code issued for this phone by getcodemsg, which UserApi.codeFor
		// returns.
		api("user/register", "username", phone, "password", "pw", "code", standin.UserApi.codeFor(phone));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_account)).setText(phone);
		((EditText) login.findViewById(R.id.edit_password)).setText("pw");
		login.findViewById(R.id.bt_login).performClick();
		// Login finishes asynchronously; peeking leaves the intent in place so the next line can
		// take it.
		Idle.until(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// MainActivity is built from the login's own intent, so it gets the same extras.
		return Robolectric.buildActivity(MainActivity.class, main).setup().get();
	}

	static String uid() {
		// Id of the user the app currently holds in MyBean; it changes with each login.
		return com.syretor.entity.MyBean.getInstance().getId();
	}

	/** The feed list of the cute tab: 0 featured, 1 followed. */
	static XListView feed(Activity main, int index) throws Exception {
		// The pager adds its pages as it creates them; waiting on the child count keeps
		// getChildAt(index) from returning null.
		ViewGroup pages = (ViewGroup) main.findViewById(R.id.id_page_vp);
		Idle.until(() -> pages.getChildCount() > index);
		return (XListView) pages.getChildAt(index).findViewById(R.id.list_view);
	}

	static CuteListAdapter rows(ListView list) {
		// XListView wraps its adapter for header and footer; the wrapped CuteListAdapter holds the
		// actual rows.
		return (CuteListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static String shown(ListView list, int position, int id) {
		View row = rows(list).getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The public pictures the stand-in holds, newest first. */
	static List<String> publicPics() {
		List<String> ids = new ArrayList<String>();
		// Inserting each id at index 0 reverses store order, so the last stored public picture
		// comes first; isprivate is compared as a string, so a numeric 0 and "0" both match.
		for (Map<String, Object> pic : new ArrayList<Map<String, Object>>(StandInServer.store.table("pics"))) {
			if ("0".equals(String.valueOf(pic.get("isprivate")))) {
				ids.add(0, String.valueOf(pic.get("id")));
			}
		}
		return ids;
	}

	static void waitDelay() {
		// 2100 ms of main-looper time lets posts delayed by up to that long run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
	}

	static void pullDown(ListView list) {
		// All events share one timestamp: a press at y 5, moves in 20-pixel steps from 25 to 405,
		// then a release, so the list sees a 400-pixel downward drag from the top.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		for (int y = 25; y <= 405; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 405, 0));
	}

	static void loadMore(ListView list) {
		((View) list.findViewById(R.id.footer_hint_text).getParent()).performClick();
	}

	static CuteParticularsActivity openFirstPicture(Activity main) throws Exception {
		XListView list = feed(main, 0);
		Idle.until(() -> rows(list).getCount() > 0);
		rows(list).getView(0, null, list).findViewById(R.id.img_photograph).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The started intent's id must be that of the first row's entity.
		assertEquals(((CuteShowEntity) rows(list).getItem(0)).getId(), intent.getStringExtra("id"));
		CuteParticularsActivity detail = Robolectric.buildActivity(CuteParticularsActivity.class, intent).setup().get();
		// The detail has loaded once its image layout has children.
		Idle.until(() -> ((ViewGroup) detail.findViewById(R.id.st_image_layout)).getChildCount() > 0);
		return detail;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void featuredFeedPagesAppendAndRefreshReplaces() throws Exception {
		Activity main = login();
		XListView list = feed(main, 0);
		Idle.until(() -> rows(list).getCount() > 0);
		List<String> pics = publicPics();
		assertTrue("needs more than a page of pictures", pics.size() > 20);
		// The first page is exactly 20 rows, in publicPics order.
		assertEquals(20, rows(list).getCount());
		for (int i = 0; i < 20; i++) {
			assertEquals(pics.get(i), ((CuteShowEntity) rows(list).getItem(i)).getId());
		}
		Map<String, Object> newest = StandInServer.store.first("pics", "id", pics.get(0));
		assertEquals(newest.get("title"), shown(list, 0, R.id.text_title));

		// The list is scrolled to row 10 first, so the later check shows that appending a page
		// keeps the scroll position.
		list.setSelection(10);
		Idle.until(() -> list.getFirstVisiblePosition() == 10);
		loadMore(list);
		waitDelay();
		// The second page brings the total to 40, or to every public picture if there are fewer.
		int more = Math.min(40, pics.size());
		Idle.until(() -> rows(list).getCount() == more);
		assertEquals(10, list.getFirstVisiblePosition());
		assertEquals(pics.get(0), ((CuteShowEntity) rows(list).getItem(0)).getId());
		assertEquals(pics.get(more - 1), ((CuteShowEntity) rows(list).getItem(more - 1)).getId());

		// scrollListBy repeats inside the wait until row 0 is first visible, so the pull below
		// starts from the top.
		Idle.until(() -> { list.scrollListBy(-300); return list.getFirstVisiblePosition() == 0; });
		pullDown(list);
		waitDelay();
		// A refresh replaces all 40 rows with the first page of 20.
		Idle.until(() -> rows(list).getCount() == 20);
		assertEquals(pics.get(0), ((CuteShowEntity) rows(list).getItem(0)).getId());
	}

	@Test
	public void leavingDuringTheRefreshDelayStartsNoRequest() throws Exception {
		// A controller is kept so the test can destroy this MainActivity partway through.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, login().getIntent()).setup();
		XListView list = feed(home.get(), 0);
		// Waiting for the initial loading dialog to close makes any dialog counted later a new
		// one.
		Idle.until(() -> rows(list).getCount() > 0 && !ShadowDialog.getLatestDialog().isShowing());
		pullDown(list);
		int shown = ShadowDialog.getShownDialogs().size();
		// Destroyed during the delay, the screen must start no request, so no extra dialog appears
		// once the delay passes.
		home.pause().stop().destroy();
		waitDelay();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void followedFeedShowsThePostsOfWhomIFollow() throws Exception {
		Activity main = login();
		// A fresh user follows nobody, so the followed feed is empty.
		main.findViewById(R.id.btn_cute_attention).performClick();
		XListView followed = feed(main, 1);
		Idle.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, rows(followed).getCount());

		CuteParticularsActivity detail = openFirstPicture(main);
		String poster = String.valueOf(StandInServer.store.first("pics", "id", detail.getIntent().getStringExtra("id")).get("uid"));
		// Following the poster hides the follow button and shows the already-followed view.
		detail.findViewById(R.id.particulars_btn_attention).performClick();
		Idle.until(() -> detail.findViewById(R.id.particulars_already).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.particulars_btn_attention).getVisibility());

		pullDown(followed);
		waitDelay();
		Idle.until(() -> rows(followed).getCount() > 0);
		int mine = 0;
		for (String id : publicPics()) {
			mine += poster.equals(String.valueOf(StandInServer.store.first("pics", "id", id).get("uid"))) ? 1 : 0;
		}
		// The followed feed shows the poster's public pictures, at most one page of 20, and every
		// row has the poster's uid.
		assertEquals(Math.min(20, mine), rows(followed).getCount());
		for (int i = 0; i < rows(followed).getCount(); i++) {
			assertEquals(poster, ((CuteShowEntity) rows(followed).getItem(i)).getUid());
		}
	}

	@Test
	public void detailPraisesOncePerUserListsPraisersAndReports() throws Exception {
		CuteParticularsActivity first = openFirstPicture(login());
		String picid = first.getIntent().getStringExtra("id");
		Map<String, Object> pic = StandInServer.store.first("pics", "id", picid);
		assertEquals(pic.get("title"), text(first, R.id.text_imgtitle));
		String liker = uid();
		// before comes from the store, so the counts hold whatever praises the picture already
		// had.
		int before = StandInServer.store.find("praises", "picid", picid).size();
		first.findViewById(R.id.particulars_btn_praise).performClick();
		Idle.until(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		// The watch button's text starts with the praise count, one higher than before.
		Idle.until(() -> text(first, R.id.particulars_btn_watch).equals((before + 1) + "人赞过"));
		assertFalse(first.findViewById(R.id.particulars_btn_praise).isEnabled());

		// a second user: the first one's praise is remembered, the count goes up once more
		CuteParticularsActivity second = openFirstPicture(login());
		Idle.until(() -> text(second, R.id.particulars_btn_watch).equals((before + 1) + "人赞过"));
		assertTrue(second.findViewById(R.id.particulars_btn_praise).isEnabled());
		second.findViewById(R.id.particulars_btn_praise).performClick();
		Idle.until(() -> text(second, R.id.particulars_btn_watch).equals((before + 2) + "人赞过"));
		// A repeated praise is refused with a toast and adds no store row, so the count stays at
		// before + 2.
		second.findViewById(R.id.particulars_btn_praise).performClick();
		Idle.until(() -> "你已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 2, StandInServer.store.find("praises", "picid", picid).size());

		// who praised: follow the first user from their row
		second.findViewById(R.id.particulars_btn_watch).performClick();
		// The praisers dialog's content view holds the ListView as its first child.
		ListView praisers = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		int row = -1;
		for (int i = 0; i < praisers.getAdapter().getCount(); i++) {
			// Keeps the index of the last row whose praid equals liker; -1 means no match.
			row = liker.equals(((com.syretor.entity.PraiseOnceEntity) praisers.getAdapter().getItem(i)).praid) ? i : row;
		}
		assertTrue(row >= 0);
		praisers.getAdapter().getView(row, null, praisers).findViewById(R.id.praiseonce_text_attention).performClick();
		Idle.until(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		boolean follows = false;
		// Follow rows store the follower as uid and the followed user as fid.
		for (Map<String, Object> f : StandInServer.store.find("follows", "uid", uid())) {
			follows |= liker.equals(String.valueOf(f.get("fid")));
		}
		assertTrue(follows);

		// report, once
		second.findViewById(R.id.btn_report).performClick();
		Dialog report = ShadowDialog.getLatestDialog();
		report.findViewById(R.id.text_inform).performClick();
		Idle.until(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		// Exactly one report row for this picture belongs to the current user.
		assertEquals(1, StandInServer.store.find("reports", "picid", picid).stream()
				.filter(r -> uid().equals(String.valueOf(r.get("uid")))).count());
		// A second report by the same user is refused with a toast.
		second.findViewById(R.id.btn_report).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.text_inform).performClick();
		Idle.until(() -> "你已经举报过这张图片".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void detailOfAPictureNoLongerThereSaysTheRequestFailed() throws Exception {
		login();
		// The id "0" is expected to match no stored picture, so loading the detail fails with a
		// toast.
		Robolectric.buildActivity(CuteParticularsActivity.class, new Intent().putExtra("id", "0")).setup();
		Idle.until(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void shareScreenOpensOnItsLayout() {
		// Checks only that the share screen inflates a layout with list_view.
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		assertNotNull(share.findViewById(R.id.list_view));
	}
}
