/*
 * Drives the growth-diary screens under Robolectric against StandInServer, calling its route
 * handlers in-process. Each test registers a fresh user through those routes and logs in on the
 * real LoginActivity so that MyBean holds the user id. It seeds photos straight through the
 * grow/addgrow route, then builds activities and polls with Idle.until while asynchronous requests
 * fill the lists. Photo dates are offsets from a birthday set a whole number of days in the past,
 * so each photo's stage follows from its day count. Assertions check both what the adapters draw
 * and what the server's store holds afterwards.
 */
package com.syretor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syretor.entity.MyBean;
import com.syretor.ui.base.CropActivity;
import com.syretor.ui.growth.AddGrowActivity;
import com.syretor.ui.growth.AlterGrowthActivity;
import com.syretor.ui.growth.GrowthListAdapter;
import com.syretor.ui.growth.GrowthParticularsActivity;
import com.syretor.ui.growth.SelectCoverActivity;
import com.syretor.ui.photo.CutePhotoDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.StandInServer;

/** The growth diary: stage list tab, a stage's photos, adding a photo, editing an album. */
@RunWith(RobolectricTestRunner.class)
public class GrowthTest {
	/**
	 * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	private static final long DAY = 86400000L;
	/**
	 * Date-only pattern. It formats the expected dates, and login also uses it to cut the birthday
	 * down to midnight.
	 */
	private static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Seed taken from the clock modulo 9,000,000 and bumped on each login, so repeated runs
	 * against the same store get distinct phone numbers. Formatted with %08d, a value of 1234
	 * becomes "137" + "00001234", which is 11 digits.
	 */
	private static int phones = (int) (System.nanoTime() % 9000000);

	/**
	 * Runs once before any test in the class, because every helper below goes through
	 * StandInServer.routes or StandInServer.store.
	 */
	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	/**
	 * kv holds alternating name and value, so an odd-length kv throws at kv[i + 1]. All values are
	 * strings, and the route's raw response comes back uncast.
	 */
	static Object call(String route, String... kv) throws Exception {
		StandInServer.Call c = new StandInServer.Call();
		for (int i = 0; i < kv.length; i += 2) {
			c.params.put(kv[i], kv[i + 1]);
		}
		return StandInServer.routes.get(route).call(c);
	}

	/**
	 * days * DAY is an int times a long, so the product is computed as a long and cannot overflow.
	 * For example, days = 40 formats the date 40 days after the birthday as yyyy-MM-dd.
	 */
	static String day(Date birthday, int days) {
		return DATE.format(new Date(birthday.getTime() + days * DAY));
	}

	/** Registers a user (baby born `age` days ago, or no baby data) and logs in on the login screen. */
	static Date login(Integer age) throws Exception {
		// getcodemsg must run before register, because registration is checked against
		// UserApi.codeFor(phone).
		String phone = "137" + String.format("%08d", phones++);
		call("user/getcodemsg", "p", phone);
		Map<?, ?> data = (Map<?, ?>) ((Map<?, ?>) call("user/register", "username", phone, "password", "pw1234",
				"code", standin.UserApi.codeFor(phone))).get("data");
		// Formatting and then parsing drops the time of day, so day(birthday, n) always lands on a
		// whole calendar date. A null age leaves the user without baby data, which the
		// failed-upload test relies on.
		Date birthday = age == null ? null : DATE.parse(DATE.format(new Date(System.currentTimeMillis() - age * DAY)));
		if (birthday != null) {
			call("user/setuserinfo", "id", String.valueOf(data.get("id")), "nickname", "豆妈", "babyname", "豆豆",
					"babybirthday", DATE.format(birthday), "act", "a", "role", "2");
		}
		// The login screen is driven through its fields rather than by setting MyBean directly, so
		// the app's own login path fills the session.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_account)).setText(phone);
		((EditText) login.findViewById(R.id.edit_password)).setText("pw1234");
		login.findViewById(R.id.bt_login).performClick();
		// The screen finishes only after the asynchronous login answer arrives. The assertion that
		// follows confirms that MyBean now carries the registered id, which photo() and photos()
		// read.
		Idle.until(() -> login.isFinishing());
		assertEquals(String.valueOf(data.get("id")), MyBean.getInstance().getId());
		return birthday;
	}

	/** Stores a photo of the given stage through the stand-in's addgrow request; returns its URL. */
	static String photo(String step, String ctime) throws Exception {
		// The Call is built by hand because this request needs an entry in files as well as
		// params. The uid comes from MyBean, so login must have run first.
		StandInServer.Call c = new StandInServer.Call();
		c.params.put("uid", MyBean.getInstance().getId());
		c.params.put("step", step);
		c.params.put("ctime", ctime);
		c.files.put("upfile", StandInServer.saveFile("p.png", new byte[] { 1, 2, 3 }));
		StandInServer.routes.get("grow/addgrow").call(c);
		// Returns what the upfile entry holds once the route has run. The cover test compares this
		// value with the babyimg extra of the chosen photo.
		return c.files.get("upfile");
	}

	static List<Map<String, Object>> photos() {
		// All growphotos rows of the signed-in user. The tests read them by index in the order the
		// store returns them.
		return StandInServer.store.find("growphotos", "uid", MyBean.getInstance().getId());
	}

	static ListAdapter adapter(ListView list) {
		ListAdapter a = list.getAdapter();
		// ListView wraps its adapter in HeaderViewListAdapter when header or footer views are
		// added. Unwrapping it keeps counts and positions free of those extra rows.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** MainActivity on the growth tab; returns the tab's stage list once it holds rows. */
	static ListView growthTab(Activity main) throws Exception {
		main.findViewById(R.id.radio_growth).performClick();
		ViewGroup container = (ViewGroup) main.findViewById(R.id.fragment_container);
		ListView[] list = new ListView[1];
		// The container is searched again on every poll because the growth fragment's views appear
		// only after the looper runs. The one-element array lets the lambda hand the found list
		// back, since a lambda can only capture effectively final locals.
		Idle.until(() -> (list[0] = find(container)) != null && adapter(list[0]).getCount() > 0);
		return list[0];
	}

	static ListView find(View v) {
		// A depth-first search that returns the first ListView whose unwrapped adapter is a
		// GrowthListAdapter, or null when the tree holds none.
		if (v instanceof ListView && adapter((ListView) v) instanceof GrowthListAdapter) {
			return (ListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView found = find(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static Activity particulars(String step) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), GrowthParticularsActivity.class);
		// Opens a stage's photo list directly, with the same step extra that the growth tab's row
		// sends.
		return Robolectric.buildActivity(GrowthParticularsActivity.class, in.putExtra("step", step)).setup().get();
	}

	@Test
	public void growthTabListsReachedStagesAndOpensAStage() throws Exception {
		// The baby is 120 days old and has one photo on day 40. The tab should list the three
		// stages reached: 出生, 满月 and 百天.
		Date birthday = login(120);
		photo("满月", day(birthday, 40));
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = growthTab(main);
		ListAdapter a = adapter(list);
		assertEquals(3, a.getCount());
		assertEquals("出生", text(a.getView(0, null, list), R.id.text_agegroup));
		View row = a.getView(1, null, list);
		assertEquals("满月", text(row, R.id.text_agegroup));
		// The 满月 row shows the date of its photo.
		assertEquals(day(birthday, 40), text(row, R.id.text_time));
		assertEquals("百天", text(a.getView(2, null, list), R.id.text_agegroup));

		row.findViewById(R.id.image_record).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(GrowthParticularsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("满月", next.getStringExtra("step"));
		// The stage row's image opens that stage, passing its name and a number extra of "2".
		assertEquals("2", next.getStringExtra("number"));
	}

	@Test
	public void stagePhotosShowAndPullDownReloads() throws Exception {
		Date birthday = login(200);
		photo("百天", day(birthday, 105));
		GrowthParticularsActivity act = (GrowthParticularsActivity) particulars("百天");
		ListView list = (ListView) act.findViewById(R.id.list_view);
		// The first load is asynchronous, so the test waits for exactly the one seeded photo.
		Idle.until(() -> adapter(list).getCount() == 1);
		assertEquals(day(birthday, 105), text(adapter(list).getView(0, null, list), R.id.text_time));

		photo("百天", day(birthday, 150));
		// A second photo is added on the server, and then the pull-to-refresh callback is invoked
		// directly.
		act.onRefresh();
		// Advances the looper clock by 2 s, so that work the refresh posts with a delay can run
		// before the count is polled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Idle.until(() -> adapter(list).getCount() == 2);
		// newest first
		assertEquals(day(birthday, 150), text(adapter(list).getView(0, null, list), R.id.text_time));
	}

	/** A JPEG from the album, with EXIF DateTime `exif` (none if null). */
	static File jpeg(String exif) throws Exception {
		// ImageIO writes a plain 16×16 JPEG, and Android's ExifInterface then adds the DateTime
		// tag. The EXIF DateTime format uses colons in the date part as well.
		File jpg = File.createTempFile("pick", ".jpg");
		ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		if (exif != null) {
			ExifInterface tags = new ExifInterface(jpg.getPath());
			tags.setAttribute(ExifInterface.TAG_DATETIME, exif);
			tags.saveAttributes();
		}
		return jpg;
	}

	/** The growth tab's add button: picks the picture from the album, crops it and uploads it. */
	static Activity addGrow(Activity main, File picture) throws Exception {
		// The order matters: the growth tab, then the add button, then CutePhotoDialog. The album
		// button starts a chooser for a result, and feeding the file URI back leads to
		// CropActivity and then AddGrowActivity. btn_step submits the upload.
		main.findViewById(R.id.radio_growth).performClick();
		main.findViewById(R.id.btn_add).performClick();
		Activity dialog = PhotoTest.next(main, CutePhotoDialog.class);
		dialog.findViewById(R.id.dialog_btn_album).performClick();
		Intent chooser = shadowOf(dialog).getNextStartedActivityForResult().intent;
		shadowOf(dialog).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Activity crop = PhotoTest.next(dialog, CropActivity.class);
		crop.findViewById(R.id.cr_next).performClick();
		Activity act = PhotoTest.next(crop, AddGrowActivity.class);
		act.findViewById(R.id.btn_step).performClick();
		return act;
	}

	@Test
	public void addedPhotoIsStoredUnderTheStageOfItsExifDate() throws Exception {
		Date birthday = login(300);
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String shot = day(birthday, 45) + " 10:30:00";
		// Replacing dashes with colons turns "yyyy-MM-dd HH:mm:ss" into EXIF form; the time part
		// already uses colons.
		Activity act = addGrow(main, jpeg(shot.replace('-', ':')));
		Idle.until(() -> act.isFinishing());
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// A successful upload clears the shooting time that MyBean held.
		assertNull(MyBean.getInstance().getShootingTime());
		assertEquals(1, photos().size());
		// A day-45 shot is stored under step 2, the 满月 stage, with ctime written back in dash
		// form.
		assertEquals(2, photos().get(0).get("step"));
		assertEquals(shot, photos().get(0).get("ctime"));
		assertNotNull(StandInServer.readFile((String) photos().get(0).get("babyimg")));

		// The photo then appears on the 满月 stage screen.
		ListView list = (ListView) particulars("满月").findViewById(R.id.list_view);
		Idle.until(() -> adapter(list).getCount() == 1);
		assertEquals(shot, text(adapter(list).getView(0, null, list), R.id.text_time));

		// without an EXIF date the photo is filed by its upload time: 300 days is 半岁
		Activity again = addGrow(main, jpeg(null));
		Idle.until(() -> again.isFinishing());
		// Step 4, because the upload falls on day 300.
		assertEquals(4, photos().get(1).get("step"));
	}

	@Test
	public void failedUploadKeepsTheScreenAndTheShootingTime() throws Exception {
		// This user has no baby birthday, so the server refuses the upload.
		login(null);
		Activity act = addGrow(Robolectric.buildActivity(MainActivity.class).setup().get(),
				jpeg("2020:05:01 08:00:00"));
		Idle.until(() -> "请先填写宝宝生日".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(act.isFinishing());
		// MyBean keeps the EXIF time, already converted to dash form, so a retry can reuse it. The
		// server store stays empty.
		assertEquals("2020-05-01 08:00:00", MyBean.getInstance().getShootingTime().getString(0));
		assertTrue(photos().isEmpty());
	}

	@Test
	public void editAlbumRenamesItAndPicksItsCover() throws Exception {
		// The baby is 130 days old. Two photos are seeded under 百天, and the first of them is the
		// older one.
		Date birthday = login(130);
		String older = photo("百天", day(birthday, 101));
		photo("百天", day(birthday, 110));
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView stages = growthTab(main);
		// Row 2 is 百天, after 出生 and 满月.
		adapter(stages).getView(2, null, stages).findViewById(R.id.image_record).performClick();
		Activity stage = PhotoTest.next(main, GrowthParticularsActivity.class);
		stage.findViewById(R.id.btn_growthmsg).performClick();
		Activity alter = PhotoTest.next(stage, AlterGrowthActivity.class);
		EditText name = (EditText) alter.findViewById(R.id.edit_galname);
		// The album name field loads asynchronously with the stage name.
		Idle.until(() -> "百天".equals(name.getText().toString()));

		alter.findViewById(R.id.layout_alter_cover).performClick();
		// The cover picker is built from the intent that AlterGrowthActivity started.
		Activity select = Robolectric.buildActivity(SelectCoverActivity.class,
				shadowOf(alter).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) select.findViewById(R.id.grid_cover);
		Idle.until(() -> grid.getAdapter().getCount() == 2);
		// The list is newest first, so position 1 is the older photo. Tapping it starts
		// AlterGrowthActivity again, carrying the chosen babyimg and its pid.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.image_view).performClick();
		Intent picked = shadowOf(select).getNextStartedActivity();
		assertEquals(older, picked.getStringExtra("babyimg"));

		// The edit screen is rebuilt from the picker's intent, so the extras for the chosen cover
		// reach it.
		Activity again = Robolectric.buildActivity(AlterGrowthActivity.class, picked).setup().get();
		EditText name2 = (EditText) again.findViewById(R.id.edit_galname);
		Idle.until(() -> "百天".equals(name2.getText().toString()));
		name2.setText("百天纪念");
		again.findViewById(R.id.btn_step).performClick();
		Idle.until(() -> again.isFinishing());
		Map<String, Object> box = StandInServer.store.find("growboxes", "title", "百天纪念").get(0);
		// The saved album row keeps the pid of the chosen photo.
		assertEquals(picked.getStringExtra("pid"), box.get("pid"));

		ListView list = growthTab(Robolectric.buildActivity(MainActivity.class).setup().get());
		View row = adapter(list).getView(2, null, list);
		assertEquals("百天纪念", text(row, R.id.text_timestage));
		// A fresh home screen shows the new title. Universal Image Loader keys a view's load by
		// its URI plus an underscore and a size suffix, so the cover URI appears as the prefix.
		String loading = ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.image_record));
		assertTrue(loading, loading.startsWith(older + "_"));
	}
}
