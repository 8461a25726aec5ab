/*
 * Drives the service screens under Robolectric against StandInServer: each test builds activities,
 * taps their views, waits with Idle.until for replies, then checks the screen, the next started
 * intent or the latest toast. Setup and checks also reach the server directly, through its route
 * handlers (call) and its store (row, store.first, store.insert, store.find). Tests that need
 * their own rows call login first, which registers a new phone number each time, so rows looked up
 * by that uid cannot be ones left by other tests in the shared store.
 */
package com.syretor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syretor.entity.MyBean;
import com.syretor.ui.map.MapActivity;
import com.syretor.ui.myview.ProgressWebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** Photographers, booking and orders; settings, about, help, feedback, web page and my location. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	/**
	 * Runs once before any test here, so every test of the class uses the same server and store.
	 */
	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	/** Registers a new phone user through the stand-in's own handlers and logs in on PhoneLoginActivity. */
	static User login() throws Exception {
		// An 11-digit number: 135 plus the low eight decimal digits of nanoTime, zero padded; a
		// remainder of 42 gives 13500000042, so each call in practice gets a number not yet
		// registered.
		String phone = "135" + String.format("%08d", System.nanoTime() % 100000000L);
		// getcodemsg comes first for this phone, and register then takes its code from
		// standin.UserApi.codeFor for the same phone.
		call("user/getcodemsg", "p", phone);
		call("user/register", "username", phone, "password", "pw1234", "code", standin.UserApi.codeFor(phone));
		PhoneLoginActivity a = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.etPhone)).setText(phone);
		((EditText) a.findViewById(R.id.etPwd)).setText("pw1234");
		a.findViewById(R.id.btnLogin).performClick();
		MengApplication app = (MengApplication) RuntimeEnvironment.getApplication();
		// The login reply comes back asynchronously, so the user is read only once the
		// application's LoginUser is set.
		Idle.until(() -> app.LoginUser != null);
		return app.LoginUser;
	}

	/**
	 * kv holds keys and values in turn: ("uid", "7", "cameraid", "3") gives params uid=7 and
	 * cameraid=3. An odd count makes kv[i + 1] run past the end and throw. The handler's result is
	 * passed back as it is.
	 */
	static Object call(String route, String... kv) throws Exception {
		StandInServer.Call c = new StandInServer.Call();
		for (int i = 0; i < kv.length; i += 2) {
			c.params.put(kv[i], kv[i + 1]);
		}
		return StandInServer.routes.get(route).call(c);
	}

	/**
	 * Every lookup calls the foundcamera route first, so it finds the same rows whichever test
	 * runs first.
	 */
	static Map<String, Object> row(String table, String field, Object value) throws Exception {
		call("found/foundcamera"); // seeds the stand-in
		return StandInServer.store.first(table, field, value);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Passes neither a view to reuse nor a parent; tests read and click the returned row on its
	 * own, outside any list.
	 */
	static View item(Adapter adapter, int position) {
		return adapter.getView(position, null, null);
	}

	static String tomorrow() {
		// 86400000 ms is 24 hours, formatted in the default time zone; orderForm adds the same
		// offset, so the date it sends matches this string.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
	}

	/** What releasing a pull does: the list refreshes and its refresh listener is called. */
	static void pullUp(PullToRefreshListView list) {
		// setRefreshing(false) puts the list into its refreshing state without scrolling; the
		// listener is then read from the library's private mOnRefreshListener field by reflection
		// and called with the list.
		list.setRefreshing(false);
		org.robolectric.util.ReflectionHelpers.<PullToRefreshBase.OnRefreshListener<ListView>>getField(list,
				"mOnRefreshListener").onRefresh(list);
	}

	@Test
	public void photographersNearMe() throws Exception {
		CameraListActivity a = Robolectric.buildActivity(CameraListActivity.class).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.listview);
		Idle.until(() -> a.CameraList.size() > 0);
		List<String> names = new ArrayList<String>();
		for (CameraMan d : a.CameraList) {
			names.add(d.nickname);
		}
		assertEquals("[小林摄影, 阿宝影像]", names.toString()); // only the device's city, Hangzhou
		View first = item(a.mAdapter, 0);
		assertEquals("2 个作品", text(first, R.id.tvWorks));
		pullUp(list); // page 2 is empty, and the pull ends
		// Waits for both the page counter to reach 2 and the pull to end, so the size check sees
		// the finished second request.
		Idle.until(() -> a.page == 2 && !list.isRefreshing());
		assertEquals(2, a.CameraList.size());
	}

	@Test
	public void photographerPageFollowsAndBooks() throws Exception {
		// This row gives the image id the screen opens with and, in its uid, the photographer's
		// user id checked later.
		Map<String, Object> pic = row("pics", "title", "百天纪念");
		Intent it = new Intent().putExtra(PhotographerActivity.INTENT_IMAGE_ID, (Integer) pic.get("id"));
		final PhotographerActivity visitor;
		// The store's monitor is held while the screen is built and booking is tapped, so any
		// server work that locks the same object must wait until after the tap.
		synchronized (StandInServer.store) { // booking tapped before the reply: nothing opens
			visitor = Robolectric.buildActivity(PhotographerActivity.class, it).setup().get();
			visitor.findViewById(R.id.btnSubscription).performClick();
		}
		assertNull(shadowOf(visitor).getNextStartedActivity());
		Idle.until(() -> visitor.mCameraManDynamic != null);
		assertEquals(View.VISIBLE, visitor.ibtnIM.getVisibility()); // a visitor is not the photographer
		// The screens below are built after login, so they load as that user.
		User me = login();
		PhotographerActivity a = Robolectric.buildActivity(PhotographerActivity.class, it).setup().get();
		Idle.until(() -> a.mCameraManDynamic != null);
		assertEquals("百天纪念", a.tvExplain.getText().toString());
		assertTrue(a.tvUserInfo.getText().toString().startsWith("小林摄影/"));
		// Two works, the same count the photographer list shows for 小林摄影.
		assertEquals(2, a.mAdapter.getCount());
		assertEquals(View.VISIBLE, a.btnFocus.getVisibility()); // not yet followed
		a.btnFocus.performClick();
		Idle.until(() -> a.btnFocus.getVisibility() == View.GONE);
		// fid must be held as a String, since it is compared with uid's text.
		assertEquals(pic.get("uid").toString(), StandInServer.store.first("follows", "uid", me.id).get("fid"));
		PhotographerActivity again = Robolectric.buildActivity(PhotographerActivity.class, it).setup().get();
		Idle.until(() -> again.mCameraManDynamic != null);
		assertEquals(View.GONE, again.btnFocus.getVisibility()); // already followed
		a.findViewById(R.id.btnSubscription).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AppointmentTimeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(pic.get("uid"), next.getIntExtra(AppointmentTimeActivity.INTENT_CAMERA_ID, 0));
		a.ivHeadImage.performClick(); // the photographer's user page tells the city served
		// The intent that the head-image tap started is turned into a real UserinfoActivity so its
		// address line can be read.
		UserinfoActivity page = Robolectric.buildActivity(UserinfoActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		Idle.until(() -> page.mOtherUserinfo != null);
		assertEquals("服务于 杭州", page.tvAddr.getText().toString());
	}

	@Test
	public void pickTimeTellsTakenHoursAndBooks() throws Exception {
		// The order goes straight into the store for tomorrow at 13:00 with orderstatus 1, so that
		// slot for 阿宝影像 shows as taken.
		Map<String, Object> man = row("users", "nickname", "阿宝影像");
		Map<String, Object> taken = new java.util.HashMap<String, Object>();
		taken.put("cameraid", man.get("id"));
		taken.put("substime", tomorrow() + " 13:00:00");
		taken.put("orderstatus", 1);
		StandInServer.store.insert("orders", taken);
		Intent it = new Intent().putExtra(AppointmentTimeActivity.INTENT_CAMERA_ID, (Integer) man.get("id"))
				.putExtra(AppointmentTimeActivity.INTENT_CAMERA_NAME, "阿宝影像");
		AppointmentTimeActivity a = Robolectric.buildActivity(AppointmentTimeActivity.class, it).setup().get();
		a.TimeViews.get(1).performClick(); // tomorrow
		// Waits for the tapped day to become current and its three slots to load: row 0 is 10
		// o'clock, row 1 the booked 13 o'clock.
		Idle.until(() -> a.nowClickIndex == 1 && a.mAdater.getCount() == 3);
		View ten = item(a.mAdater, 0), one = item(a.mAdater, 1);
		assertEquals("10点", text(ten, R.id.tvTime));
		assertEquals("可预约", text(ten, R.id.btnSub));
		assertEquals("已约满", text(one, R.id.btnSub));
		one.findViewById(R.id.btnSub).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		ten.findViewById(R.id.btnSub).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SetAppointmentInfoActivity.class.getName(), next.getComponent().getClassName());
		// The hour and the day travel separately: 10 as an int, tomorrow as a Date extra.
		assertEquals(10, next.getIntExtra(SetAppointmentInfoActivity.INTENT_CAMERA_TIME_HOUR, 0));
		assertEquals(man.get("id"), next.getIntExtra(SetAppointmentInfoActivity.INTENT_CAMERA_ID, 0));
		assertEquals(tomorrow(), new SimpleDateFormat("yyyy-MM-dd").format(
				(Date) next.getSerializableExtra(SetAppointmentInfoActivity.INTENT_CAMERA_TIME)));
	}

	/**
	 * Opens the order form straight away, with the same extras the time screen sends after a slot
	 * tap, for the given hour tomorrow.
	 */
	static SetAppointmentInfoActivity orderForm(Map<String, Object> man, int hour) throws Exception {
		Intent it = new Intent().putExtra(SetAppointmentInfoActivity.INTENT_CAMERA_ID, (Integer) man.get("id"))
				.putExtra(SetAppointmentInfoActivity.INTENT_CAMERA_NAME, (String) man.get("nickname"))
				.putExtra(SetAppointmentInfoActivity.INTENT_CAMERA_TIME_HOUR, hour)
				.putExtra(SetAppointmentInfoActivity.INTENT_CAMERA_TIME, new Date(System.currentTimeMillis() + 86400000L));
		return Robolectric.buildActivity(SetAppointmentInfoActivity.class, it).setup().get();
	}

	@Test
	public void orderFormChecksCreatesUnpaidOrder() throws Exception {
		User me = login();
		Map<String, Object> man = row("users", "nickname", "小林摄影");
		SetAppointmentInfoActivity a = orderForm(man, 14);
		Idle.until(() -> a.CamerMap != null);
		assertTrue(a.tvProduct.getText().toString().endsWith("¥599"));
		EditText[] fields = { a.etName, a.etPhone, a.etAddr, a.etReceiptAddr };
		String[] refusals = { "请输入您的真实姓名", "请输入联系电话", "请输入拍摄地址", "请输入接收照片的收货地址" };
		// Each pass taps booking while field i and those after it are empty, expects the refusal
		// for field i, then fills it: name, phone, shooting address, receipt address in turn. The
		// phone gets 13800001111, the others 杭州西湖区 plus the index, e.g. 杭州西湖区0 for the name.
		for (int i = 0; i < fields.length; i++) {
			a.findViewById(R.id.btnSubscription).performClick();
			assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
			fields[i].setText(i == 1 ? "13800001111" : "杭州西湖区" + i);
		}
		a.findViewById(R.id.btnSubscription).performClick();
		Idle.until(() -> "支付未完成，订单尚未支付".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> order = StandInServer.store.first("orders", "uid", me.id);
		// substime joins tomorrow's date with hour 14; orderstatus 1 and paystatus 0 are what an
		// order left unpaid holds.
		assertEquals(tomorrow() + " 14:00:00", order.get("substime"));
		assertEquals(1, order.get("orderstatus"));
		assertEquals(0, order.get("paystatus"));
		assertFalse(a.isFinishing());
		// the hour is now taken: a second form gets no offer and refuses to order
		SetAppointmentInfoActivity b = orderForm(man, 14);
		Idle.until(() -> ShadowToast.getTextOfLatestToast().startsWith("该时段已被预约"));
		b.findViewById(R.id.btnSubscription).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("没有获取到摄影师信息"));
	}

	@Test
	public void myOrdersCancelAndConfirm() throws Exception {
		User me = login();
		Map<String, Object> man = row("users", "nickname", "京城童话");
		// Two orders for 京城童话, tomorrow at 9 and 10, made through the temporder route as the new
		// user.
		for (int hour : new int[] { 9, 10 }) {
			call("subscribe/temporder", "uid", me.id + "", "cameraid", man.get("id") + "", "orderprice", "699",
					"username", "王", "usertel", "1", "subadd", "a", "useradd", "b", "substime", tomorrow() + " " + hour + ":00:00");
		}
		// The checks further down read statuses back from these same maps after the screens act.
		List<Map<String, Object>> mine = StandInServer.store.find("orders", "uid", me.id);
		mine.get(0).put("orderstatus", 4); // the 9 o'clock photos were sent
		MyOrderActivity list = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		Idle.until(() -> list.OrderList.size() == 2);
		assertEquals("待确认", text(item(list.mAdapter, 0), R.id.tvStatus)); // newest first
		ListView lv = list.mPullToRefreshListView.getRefreshableView();
		// List position 1 opens adapter row 0, the newest order, so positions run one ahead of
		// rows and position 2 below is the 9 o'clock order.
		lv.performItemClick(null, 1, 0);
		Intent it = shadowOf(list).getNextStartedActivity();
		Order newest = (Order) it.getSerializableExtra(OrderInfoActivity.INTENT_ORDER);
		assertEquals(mine.get(1).get("ordernumber"), newest.ordernumber);
		OrderInfoActivity cancel = Robolectric.buildActivity(OrderInfoActivity.class, it).setup().get();
		// An order at status 1 offers cancelling; cancelling ends with the screen finishing and
		// the stored status at 2.
		assertEquals("取消订单", cancel.btnOrder.getText().toString());
		cancel.btnOrder.performClick();
		Idle.until(cancel::isFinishing);
		assertEquals(2, mine.get(1).get("orderstatus"));
		// the same order again, as the screen still had it: the server refuses, the screen stays
		OrderInfoActivity again = Robolectric.buildActivity(OrderInfoActivity.class, it).setup().get();
		again.btnOrder.performClick();
		Idle.until(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
		// Position 2 is the order set to status 4: it offers confirming receipt and shows tvEms,
		// and confirming moves it to 5.
		lv.performItemClick(null, 2, 0);
		OrderInfoActivity confirm = Robolectric.buildActivity(OrderInfoActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("确认收货", confirm.btnOrder.getText().toString());
		assertEquals(View.VISIBLE, confirm.tvEms.getVisibility());
		confirm.btnOrder.performClick();
		Idle.until(confirm::isFinishing);
		assertEquals(5, mine.get(0).get("orderstatus"));
	}

	@Test
	public void settingsRowsOpenTheirScreens() throws Exception {
		// onAction is called with each row view, and rows[i] must start screens[i]; each pass
		// reads exactly one started intent.
		SettingActiviy a = Robolectric.buildActivity(SettingActiviy.class).setup().get();
		int[] rows = { R.id.rlAboutSetting, R.id.rlAdviseSetting, R.id.rlHelpSetting, R.id.rlUserSetting };
		Class<?>[] screens = { AboutActivity.class, AdviseActivity.class, HelpActivity.class, SetUserinfoActivity.class };
		for (int i = 0; i < rows.length; i++) {
			a.onAction(a.findViewById(rows[i]));
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void aboutLinksOpenWebPages() throws Exception {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		a.findViewById(R.id.btnWB).performClick();
		assertEquals(AboutActivity.WB_URL, shadowOf(a).getNextStartedActivity().getStringExtra(WebActivity.INTETN_URL));
		a.findViewById(R.id.btnWWW).performClick();
		assertEquals(AboutActivity.WWW_URL, shadowOf(a).getNextStartedActivity().getStringExtra(WebActivity.INTETN_URL));
	}

	@Test
	public void webPageProgressAndBack() throws Exception {
		String page = StandInServer.url() + "/Taobao/MumDetail/mumid/"
				+ row("articles", "title", "宝宝湿疹怎么护理").get("id") + "/op/2";
		WebActivity a = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra(WebActivity.INTETN_URL, page))
				.setup().get();
		ProgressWebView web = a.mWebView;
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		ProgressBar bar = (ProgressBar) web.getChildAt(0);
		// The chrome client is driven by hand: at 40 the bar shows 40, and at 100 it is hidden.
		a.chromeClient.onProgressChanged(web, 40);
		assertEquals(40, bar.getProgress());
		a.chromeClient.onProgressChanged(web, 100);
		assertEquals(View.GONE, bar.getVisibility());
		String link = StandInServer.url() + "/Taobao/shareMumSay/mumid/1";
		assertTrue(a.webViewClient.shouldOverrideUrlLoading(web, link)); // links stay in the app
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(page); // the shadow keeps no history of its own
		shadowOf(web).pushEntryToHistory(link);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With two history entries, the first back press is used up by one goBack and the screen
		// stays; the second finds no earlier page and finishes it.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back)); // back walks the history first
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(a.isFinishing());
	}

	@Test
	public void helpQuestionsOpenToAnswers() throws Exception {
		HelpActivity a = Robolectric.buildActivity(HelpActivity.class).setup().get();
		ExpandableListView lv = (ExpandableListView) a.findViewById(R.id.lvHelp);
		assertEquals(6, lv.getExpandableListAdapter().getGroupCount());
		// expandGroup gives true only when group 2 was not yet expanded; the answer is that
		// group's first child.
		assertTrue(lv.expandGroup(2));
		View answer = lv.getExpandableListAdapter().getChildView(2, 0, true, null, lv);
		assertTrue(text(answer, R.id.tvText).contains("支付宝"));
	}

	@Test
	public void feedbackRefusesEmptyAndIsStored() throws Exception {
		User me = login();
		AdviseActivity a = Robolectric.buildActivity(AdviseActivity.class).setup().get();
		a.findViewById(R.id.btnSend).performClick();
		assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
		a.etAdvise.setText("希望增加视频");
		a.findViewById(R.id.btnSend).performClick();
		Idle.until(a::isFinishing);
		assertEquals("希望增加视频", StandInServer.store.first("feedback", "uid", me.id).get("msg"));
	}

	@Test
	public void myLocationListsPlacesAndKeepsTheChosenOne() throws Exception {
		MapActivity a = Robolectric.buildActivity(MapActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.list_map);
		// Waits both for the adapter and for laid-out rows, since rows are read through getChildAt
		// below.
		Idle.until(() -> lv.getAdapter() != null && lv.getChildCount() > 0);
		assertEquals(6, lv.getAdapter().getCount());
		a.findViewById(R.id.btn_location).performClick(); // ask again: the same places, not twice
		Idle.until(() -> lv.getChildCount() > 0);
		assertEquals(6, lv.getAdapter().getCount());
		assertEquals("断桥残雪", text(lv.getChildAt(0), R.id.text_map)); // nearest first
		// Tapping the nearest place stores its name in the MyBean singleton and closes the screen.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertEquals("断桥残雪", MyBean.getInstance().getName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void leftMapHearsNoMorePlaces() throws Exception {
		ActivityController<MapActivity> c = Robolectric.buildActivity(MapActivity.class).setup();
		ListView lv = (ListView) c.get().findViewById(R.id.list_map);
		Idle.until(() -> lv.getAdapter() != null);
		// Kept to compare by identity: an adapter set after the screen is gone would fail
		// assertSame.
		ListAdapter shown = lv.getAdapter();
		c.get().findViewById(R.id.btn_location).performClick();
		c.pause().stop().destroy(); // left before the places came
		// Running the main looper's queued work lets a late reply land after destroy; the list
		// must still hold the adapter seen before.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(shown, lv.getAdapter());
	}
}
