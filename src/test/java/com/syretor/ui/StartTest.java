/*
 * Builds the launch screen from the package's launcher intent, moves through the guide pager, then
 * taps browse and switches the home screen's tabs, checking the selected indicator mark and the
 * title each time. print and dump write a screen's visible view tree to standard output, two
 * spaces deeper per level, with the text of each TextView. The server is started once before these
 * tests.
 */
package com.syretor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syretor.ui.myview.JazzyViewPager;
import com.syretor.ui.myview.LeadSelectLinearLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: the launcher's guide pages, then browse into the home screen and its tabs.
 * Also the README's start command: it prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void server() throws Exception {
		standin.StandInServer.start();
	}

	/**
	 * The launcher intent is looked up from the manifest, but the activity built is always
	 * LeadActivity.
	 */
	static Activity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.syretor.ui");
		return Robolectric.buildActivity(LeadActivity.class, launcher).setup().get();
	}

	static void print(String screen, View v) {
		System.out.println("== " + screen);
		dump(v, "");
	}

	/**
	 * Invisible and gone views are skipped along with everything under them; Button and EditText
	 * count as TextView here, so their text prints too.
	 */
	private static void dump(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		System.out.println(indent + v.getClass().getSimpleName() + text);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				dump(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}

	/**
	 * The index of the first mark whose drawable was made from the selected shape, or -1 when none
	 * is; Robolectric's shadow records the resource each drawable came from.
	 */
	private static int selectedMark(LeadSelectLinearLayout marks) {
		for (int i = 0; i < marks.getChildCount(); i++) {
			ImageView mark = (ImageView) marks.getChildAt(i);
			if (shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.shape_leadselectimage_select) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void guidePagesMoveTheIndicator() {
		Activity lead = launch();
		print("guide", lead.getWindow().getDecorView());
		JazzyViewPager pager = (JazzyViewPager) lead.findViewById(R.id.vpLead);
		LeadSelectLinearLayout marks = (LeadSelectLinearLayout) lead.findViewById(R.id.llLeadSelect);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, marks.getChildCount());
		assertEquals(0, selectedMark(marks));
		// Each page change is followed by running the main looper, so queued page-change work
		// updates the marks before they are read.
		for (int page = 1; page < 4; page++) {
			pager.setCurrentItem(page);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals(page, selectedMark(marks));
		}
		ImageView image = (ImageView) pager.findViewFromObject(3).findViewById(R.id.ivlead);
		assertEquals(R.drawable.lead4, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void browseOpensTheHomeTabs() {
		Activity lead = launch();
		lead.findViewById(R.id.btnStroll).performClick();
		Intent next = shadowOf(lead).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		String[] titles = main.getResources().getStringArray(R.array.menu_title_string);
		TextView title = (TextView) main.findViewById(R.id.title);
		print("home", main.getWindow().getDecorView());
		// The home screen opens on FRAGMENT_CUTE, whose entry in menu_title_string is the title.
		assertEquals(titles[MainActivity.FRAGMENT_CUTE], title.getText().toString());

		main.findViewById(R.id.radio_me).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(titles[MainActivity.FRAGMENT_ME], title.getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_addfriend).getVisibility());
		print("me tab", main.findViewById(R.id.fragment_container));

		main.findViewById(R.id.radio_growth).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(titles[MainActivity.FRAGMENT_GROWTH], title.getText().toString());
		assertTrue(((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container) != null);
	}
}
