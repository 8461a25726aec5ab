/*
 * Covers browsing circles by type, joining one, paging the user's own circles, the mama-said
 * article screen with its like toggle and web page, and paging a category's goods. Everything runs
 * as Robolectric activities against StandInServer. Seeded rows are found by name through
 * ServicesTest.row. Results are checked both in the views and directly in StandInServer.store.
 * Shop openings are read back from ItemService's opened list, whose last entry is the most recent.
 */
package com.syretor.ui;

import static com.syretor.ui.ServicesTest.call;
import static com.syretor.ui.ServicesTest.item;
import static com.syretor.ui.ServicesTest.login;
import static com.syretor.ui.ServicesTest.row;
import static com.syretor.ui.ServicesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import standin.StandInServer;

/** Circles, "mama said" articles and goods. */
@RunWith(RobolectricTestRunner.class)
public class CirclesTest {

	/**
	 * Starts StandInServer once, before any test logs in or calls the API.
	 */
	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	/**
	 * Returns -1 while the fragment has no view yet, so an Idle.until check keeps polling instead
	 * of failing on null.
	 */
	static int count(View root, int list) {
		return root == null ? -1 : ((android.widget.AdapterView<?>) root.findViewById(list)).getAdapter().getCount();
	}

	/**
	 * Builds a fresh row view with no recycled view, so it reflects the adapter's current data;
	 * the join test re-fetches it on each poll for that reason.
	 */
	static View cell(View root, int list, int position) {
		android.widget.AdapterView<?> view = (android.widget.AdapterView<?>) root.findViewById(list);
		return view.getAdapter().getView(position, null, view);
	}

	/**
	 * Only the type id is filled in; the screen receives the whole type as a serializable extra
	 * under INTENT_CIRCLEID.
	 */
	static CommunityActivity community(String typeName) throws Exception {
		CircleType type = new CircleType();
		type.id = (Integer) row("circletypes", "name", typeName).get("id");
		return Robolectric.buildActivity(CommunityActivity.class,
				new Intent().putExtra(CommunityActivity.INTENT_CIRCLEID, type)).setup().get();
	}

	@Test
	public void communityShowsEssaysAndGroupsOfItsType() throws Exception {
		login();
		CommunityActivity a = community("孕期");
		// The essay tab comes first and holds the type's two articles; the group tab then holds
		// six circles.
		Idle.until(() -> count(a.mEssayFragment.getView(), R.id.listview) == 2);
		assertTrue(a.mEssayFragment.isVisible());
		assertEquals("孕早期的饮食", text(cell(a.mEssayFragment.getView(), R.id.listview, 0), R.id.tvTitle));
		a.btnGroup.performClick();
		// The group tab becomes visible and the essay fragment is hidden rather than removed, as
		// the next assertion checks.
		Idle.until(() -> a.mIMGroupFargment.isVisible() && count(a.mIMGroupFargment.getView(), R.id.gvImGroup) == 6);
		assertTrue(a.mEssayFragment.isHidden());
		View cell = cell(a.mIMGroupFargment.getView(), R.id.gvImGroup, 0);
		assertEquals("杭州孕妈群", text(cell, R.id.tvImGroudName));
		// Tapping a group cell's image opens the circle detail with the Circle as extra.
		cell.findViewById(R.id.ivImGroudImage).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CirclesDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("杭州孕妈群", ((Circle) next.getSerializableExtra(CirclesDetailActivity.INTETN_CIRCLE)).name);
	}

	@Test
	public void joinCircleOpensGroupChatAndTellsTheGroupsTab() throws Exception {
		User me = login();
		CommunityActivity a = community("孕期");
		a.btnGroup.performClick();
		Idle.until(() -> count(a.mIMGroupFargment.getView(), R.id.gvImGroup) == 6);
		// The join button in the second cell opens the detail screen instead of joining; that
		// started intent builds the screen below.
		cell(a.mIMGroupFargment.getView(), R.id.gvImGroup, 1).findViewById(R.id.ibtnJoin).performClick();
		CirclesDetailActivity d = Robolectric.buildActivity(CirclesDetailActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("二胎妈妈群", text(d.getWindow().getDecorView(), R.id.tvCircleName));
		d.btnJoin.performClick();
		// btnJoin hides once the server accepts the join; the circle's members list in the store
		// then holds me's id.
		Idle.until(() -> d.btnJoin.getVisibility() == View.GONE);
		Map<String, Object> circle = StandInServer.store.first("circles", "name", "二胎妈妈群");
		assertTrue(((List<?>) circle.get("members")).contains(me.id));
		Intent chat = shadowOf(d).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// A successful join starts chat with groupId set to the circle id as a string.
		assertEquals(String.valueOf(circle.get("id")), chat.getStringExtra("groupId"));
		// the groups tab heard the join broadcast: that group's join button is gone
		Idle.until(() -> cell(a.mIMGroupFargment.getView(), R.id.gvImGroup, 1).findViewById(R.id.ibtnJoin).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, cell(a.mIMGroupFargment.getView(), R.id.gvImGroup, 0).findViewById(R.id.ibtnJoin).getVisibility());
		// joining twice is refused by the server
		CirclesDetailActivity again = Robolectric.buildActivity(CirclesDetailActivity.class,
				new Intent().putExtra(CirclesDetailActivity.INTETN_CIRCLE, d.circle)).setup().get();
		again.btnJoin.performClick();
		Idle.until(() -> "您已经是该群成员".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		// a visitor is asked to log in
		((MengApplication) d.getApplication()).LoginUser = null;
		again.btnJoin.performClick();
		assertEquals("您还没有登录，请先登录", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void myCirclesPageBothWays() throws Exception {
		User me = login();
		List<Map<String, Object>> circles = StandInServer.store.table("circles");
		for (int i = 0; i < 5; i++) {
			// call takes every value as a string, hence the + "" conversions.
			call("circle/addusertocircle", "cid", circles.get(i).get("id") + "", "uid", me.id + "");
		}
		MyCircleActivity a = Robolectric.buildActivity(MyCircleActivity.class).setup().get();
		// Five joined circles and a page size of 4 give 4 rows, then 5 after pulling up.
		Idle.until(() -> a.Circles.size() == 4); // a page holds 4
		a.onRefreshListener2.onPullUpToRefresh(a.mPullToRefreshGridView);
		Idle.until(() -> a.Circles.size() == 5);
		a.onRefreshListener2.onPullDownToRefresh(a.mPullToRefreshGridView);
		// Pulling down resets page to 1 and replaces the list, so it holds 4 again, not 9,
		// starting with the first joined circle.
		Idle.until(() -> a.page == 1 && a.Circles.size() == 4); // starts again, not doubled
		assertEquals(circles.get(0).get("name"), a.Circles.get(0).name);
		// In this grid the image opens group chat with the circle directly, not the detail screen.
		item(a.mAdater, 0).findViewById(R.id.ivImGroudImage).performClick();
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(ChatGroupActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(a.Circles.get(0).id, ((Circle) chat.getSerializableExtra(ChatGroupActivity.INTENT_IMGROUP)).id);
	}

	@Test
	public void mamaSaidArticleLikesAndOpensItems() throws Exception {
		MaMaSaidActivity m = Robolectric.buildActivity(MaMaSaidActivity.class).setup().get();
		// No login is made here; the article tab loads two articles.
		Idle.until(() -> count(m.mMamaSaidFragment.getView(), R.id.listview) == 2);
		ListView list = (ListView) m.mMamaSaidFragment.getView().findViewById(R.id.listview);
		// A null view at position 0 is enough for the item listener; the started intent carries
		// the article's id.
		list.performItemClick(null, 0, 0);
		Intent it = shadowOf(m).getNextStartedActivity();
		Map<String, Object> article = row("articles", "title", "宝宝湿疹怎么护理");
		assertEquals(article.get("id"), it.getIntExtra(MaMaSaidWebActivity.INTENT_URL_ID, 0));
		MaMaSaidWebActivity a = Robolectric.buildActivity(MaMaSaidWebActivity.class, it).setup().get();
		// The page address is MAMASIDE_URL, then the article id, then "/op/2".
		String page = MaMaSaidWebActivity.MAMASIDE_URL + article.get("id") + "/op/2";
		assertEquals(page, shadowOf(a.webView).getLastLoadedUrl());
		// When the page finishes loading, the screen calls stat with the article id through a
		// javascript: URL, which becomes the last loaded URL.
		shadowOf(a.webView).getWebViewClient().onPageFinished(a.webView, page); // the page defines stat(id)
		assertEquals("javascript:stat(" + article.get("id") + ")", shadowOf(a.webView).getLastLoadedUrl());
		String html;
		// Reads the page over HTTP; the \A delimiter makes Scanner return the whole stream as one
		// token.
		try (InputStream in = new URL(page).openStream()) {
			html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
		assertTrue(html.contains("宝宝湿疹怎么护理") && html.contains("ncp.callOnJs2('AAE3x1',1)"));
		// article is the live store row, so favnum can be read without a new lookup: the first tap
		// raises it to 1 and clears isstat, the second tap restores 0 and true.
		a.findViewById(R.id.rlZan).performClick();
		Idle.until(() -> !a.isstat);
		assertEquals(1, article.get("favnum"));
		a.findViewById(R.id.rlZan).performClick();
		Idle.until(() -> a.isstat);
		assertEquals(0, article.get("favnum"));
		ItemService shop = AlibabaSDK.getService(ItemService.class);
		// Calls the bridge as the page's link would; the last opened entry joins the item code,
		// the number and a fixed suffix with slashes.
		a.new JsBridge(a).callOnJs2("AAE3x1", 1); // the page's item link
		assertEquals("AAE3x1/1/YOUR_TAOKE_PID", shop.opened.get(shop.opened.size() - 1));
		// the categories tab opens a category's goods
		m.btnGroup.performClick();
		// The categories tab lists two categories; position 0 opens CateListActivity with that
		// ProCate as extra.
		Idle.until(() -> count(m.mMamaSaidTypeFragment.getView(), R.id.listview) == 2);
		((ListView) m.mMamaSaidTypeFragment.getView().findViewById(R.id.listview)).performItemClick(null, 0, 0);
		Intent cate = shadowOf(m).getNextStartedActivity();
		assertEquals("奶粉", ((ProCate) cate.getSerializableExtra(CateListActivity.INTENT_PROCATE)).cname);
	}

	@Test
	public void goodsOfCategoryPageAndOpenTheShop() throws Exception {
		ProCate cate = new ProCate();
		cate.id = (Integer) row("procates", "cname", "奶粉").get("id");
		cate.cname = "奶粉";
		CateListActivity a = Robolectric.buildActivity(CateListActivity.class,
				new Intent().putExtra(CateListActivity.INTENT_PROCATE, cate)).setup().get();
		assertEquals("奶粉", a.tvTitle.getText().toString());
		// The first page holds 6 goods.
		Idle.until(() -> a.Goodslist.size() == 6);
		// Each pass clears the refresh state, pulls up and waits for it to end: page 2 adds one
		// good, giving 7, and page 3 adds none, so the size stays 7 and the refresh still ends.
		for (int expected : new int[] { 7, 7 }) { // page 2 has one more; page 3 none, and pulling still works
			a.gvCatelist.setRefreshing(false);
			a.onRefreshListener2.onPullUpToRefresh(a.gvCatelist);
			Idle.until(() -> !a.gvCatelist.isRefreshing());
			assertEquals(expected, a.Goodslist.size());
		}
		// Item 2's discounted price shows a yuan sign and two decimals.
		assertEquals("¥238.00", text(item(a.mAdapter, 2), R.id.tvDiscountPrice));
		GridView grid = a.gvCatelist.getRefreshableView();
		// Clicking a grid item opens that good in the shop, recorded as the last entry of opened.
		grid.performItemClick(null, 2, 0);
		ItemService shop = AlibabaSDK.getService(ItemService.class);
		assertEquals("AAE3x3/2/YOUR_TAOKE_PID", shop.opened.get(shop.opened.size() - 1));
	}
}
