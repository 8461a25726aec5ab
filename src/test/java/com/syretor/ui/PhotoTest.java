/*
 * Exercises the photo posting screens under Robolectric with native graphics, so the small PNGs
 * the test writes are really decoded, cropped and filtered. The MyBean singleton holds the draft
 * post across activities (image paths and tag JSON), so emptyPost clears it before each test.
 * addPicture takes one picture through the album chooser, crop, the edit hub and the tag screen,
 * then hands it back to the same compose screen. edit runs one editor and returns its result to
 * the hub. Publishing goes to StandInServer, and shares are read from the static
 * UMSocialService.shares list, taking only the entries added after each test's starting size.
 */
package com.syretor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.syretor.entity.MyBean;
import com.syretor.tool.KXApplication;
import com.syretor.ui.base.CropActivity;
import com.syretor.ui.photo.AddTagActivity;
import com.syretor.ui.photo.CutePhotoDialog;
import com.syretor.ui.photo.DialogPhotoAuthority;
import com.syretor.ui.photo.ImageFilterActivity;
import com.syretor.ui.photo.PhotoShareActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/**
 * Posting photos (gen B compose, edit, tag, publish, share; gen A SendImageActivity) against the
 * server stand-in, with small pictures the test writes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {
	/**
	 * Numbers are "136" plus the counter zero-padded to eight digits; for example, a count of 7
	 * gives 13600000007.
	 */
	static int phones;

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	@Before
	public void emptyPost() {
		// The singleton outlives every activity. Clearing its four path and four tag-mark slots
		// stops one test's draft from leaking into the next. Other fields, such as the id, are not
		// reset here.
		MyBean bean = MyBean.getInstance();
		bean.setPath(null);
		bean.setPath0(null);
		bean.setPath1(null);
		bean.setPath2(null);
		bean.setJsonmark(null);
		bean.setJsonmark0(null);
		bean.setJsonmark1(null);
		bean.setJsonmark2(null);
	}

	/**
	 * Unlike PeopleTest.api, the values must already be strings, and the handler's raw result is
	 * returned.
	 */
	static Object call(String route, String... kv) throws Exception {
		StandInServer.Call c = new StandInServer.Call();
		for (int i = 0; i < kv.length; i += 2) {
			c.params.put(kv[i], kv[i + 1]);
		}
		return StandInServer.routes.get(route).call(c);
	}

	static String register() throws Exception {
		// Registers only: no profile is set, so the caller chooses which login and profile to use.
		String phone = "136" + String.format("%08d", phones++);
		call("user/getcodemsg", "p", phone);
		call("user/register", "username", phone, "password", "pw1234", "code", standin.UserApi.codeFor(phone));
		return phone;
	}

	/** Gen B login on the login screen. */
	static void login() throws Exception {
		String phone = register();
		// The profile is set with act "a", role "2" and baby fields before the LoginActivity logs
		// in. The wait ends when that screen finishes itself.
		call("user/setuserinfo", "id", String.valueOf(StandInServer.store.first("users", "username", phone).get("id")),
				"nickname", "豆妈", "babyname", "豆豆", "babybirthday", "2024-01-02", "act", "a", "role", "2");
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_account)).setText(phone);
		((EditText) login.findViewById(R.id.edit_password)).setText("pw1234");
		login.findViewById(R.id.bt_login).performClick();
		Idle.until(() -> login.isFinishing());
	}

	/** A w x h picture of one colour, written as PNG. */
	static File picture(String name, int color, int w, int h) throws Exception {
		// The picture is an ARGB_8888 bitmap of one colour, saved as lossless PNG in the cache dir
		// as name.png. Reusing a name overwrites the earlier file.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Skips started intents without a component, such as a chooser, until one names a class.
		// An explicit start must follow, because a null intent would end the loop with an
		// exception.
		while (intent.getComponent() == null) { // a chooser started for a result
			intent = shadowOf(from).getNextStartedActivity();
		}
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void tap(View v, float x, float y) {
		// Down and up carry the same time, so the pair reads as a tap at x, y in the view's own
		// coordinates.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Adds a picture from the album through crop, the edit hub and tags; returns the new compose screen. */
	static PhotoShareActivity addPicture(PhotoShareActivity share, File pic, String tag) throws Exception {
		share.findViewById(R.id.btn_addphoto).performClick();
		CutePhotoDialog dialog = next(share, CutePhotoDialog.class);
		dialog.findViewById(R.id.dialog_btn_album).performClick();
		// The album request is answered with the picture's file URI, as a gallery would return it,
		// and the dialog then starts the crop screen.
		Intent chooser = shadowOf(dialog).getNextStartedActivityForResult().intent;
		shadowOf(dialog).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		CropActivity crop = next(dialog, CropActivity.class);
		crop.findViewById(R.id.cr_next).performClick();
		ImageFilterActivity hub = next(crop, ImageFilterActivity.class);
		hub.findViewById(R.id.btn_step).performClick();
		AddTagActivity tags = next(hub, AddTagActivity.class);
		View image = tags.findViewById(R.id.imagefilter_display);
		// Tapping at a quarter of the width and half the height of the image opens the tag picker
		// dialog at that spot.
		tap(image, image.getWidth() / 4f, image.getHeight() / 2f);
		Dialog picker = ShadowDialog.getLatestDialog();
		((EditText) picker.findViewById(R.id.editText)).setText(tag);
		picker.findViewById(R.id.bnConfirm).performClick();
		tags.findViewById(R.id.btn_step).performClick();
		// back to the compose screen that is there, as a device brings a single-top activity back
		Intent back = shadowOf(tags).getNextStartedActivity();
		assertEquals(PhotoShareActivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
		// Robolectric does not send the single-top intent to the existing screen itself. Replaying
		// pause, onNewIntent and resume on that instance keeps one compose screen, which is
		// returned to the caller.
		Instrumentation device = new Instrumentation();
		device.callActivityOnPause(share);
		device.callActivityOnNewIntent(share, back);
		device.callActivityOnResume(share);
		return share;
	}

	static String tags(Object mark) throws Exception {
		// Greedy matching keeps the last "name" value in the mark's text; for example,
		// {"x":1,"name":"豆豆"} gives 豆豆. Text that does not match comes back unchanged.
		return mark.toString().replaceAll(".*\"name\":\"([^\"]*)\".*", "$1");
	}

	@Test
	public void composeKeepsEachPicturesTagsAndRemovesOne() throws Exception {
		PhotoShareActivity share = Robolectric.buildActivity(PhotoShareActivity.class).setup().get();
		share = addPicture(share, picture("a", Color.RED, 60, 40), "豆豆");
		share = addPicture(share, picture("b", Color.GREEN, 40, 60), "妈妈");
		share = addPicture(share, picture("c", Color.BLUE, 50, 50), "爸爸");
		Gallery gallery = (Gallery) share.findViewById(R.id.photoshare_display);
		assertEquals(3, gallery.getAdapter().getCount());
		MyBean bean = MyBean.getInstance();
		assertEquals(3, bean.getTagInfoArray1().length());
		assertEquals("妈妈", tags(bean.getTagInfoArray1().get(1)));
		assertEquals("爸爸", tags(bean.getTagInfoArray1().get(2)));
		Bitmap cropped = BitmapFactory.decodeFile(bean.getImages()[1]);
		// The 40 x 60 green picture must come out of the crop square and still green at (20, 20),
		// within 8.
		assertEquals(cropped.getWidth(), cropped.getHeight());
		assertEquals(255, Color.green(cropped.getPixel(20, 20)), 8);

		gallery.getAdapter().getView(1, null, gallery).findViewById(R.id.photoshare_item_delete).performClick();
		assertEquals(2, gallery.getAdapter().getCount());
		// Deleting gallery item 1 nulls that image slot but keeps its index. The tag array does
		// shrink, so 爸爸 moves from index 2 to index 1.
		assertNull(bean.getImages()[1]);
		assertEquals(2, bean.getTagInfoArray1().length());
		assertEquals("爸爸", tags(bean.getTagInfoArray1().get(1)));
	}

	static int[] rgb(int pixel) {
		return new int[] { Color.red(pixel), Color.green(pixel), Color.blue(pixel) };
	}

	/** Runs one editor from the hub: click its button, let it work, deliver its result to the hub. */
	static void edit(ImageFilterActivity hub, int button, Class<? extends Activity> editor, int choice) {
		hub.findViewById(button).performClick();
		Intent started = shadowOf(hub).getNextStartedActivityForResult().intent;
		assertEquals(editor.getName(), started.getComponent().getClassName());
		Activity e = Robolectric.buildActivity(editor, started).setup().get();
		// A choice of 0 or more clicks that position in the effect gallery. A negative choice is a
		// negated view id to click, such as a sticker or frame button.
		if (choice >= 0) {
			Gallery effects = (Gallery) e.findViewById(R.id.galleryFilter);
			effects.performItemClick(null, choice, choice);
		} else {
			e.findViewById(-choice).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // lays the sticker out
		}
		e.findViewById(R.id.btn_step).performClick();
		// Runs the work posted on the main looper so the editor sets its result before the result
		// is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
		// The result is delivered to the hub under the intent that started the editor, which is
		// how the hub matches the reply to its request.
		shadowOf(hub).receiveResult(started, Activity.RESULT_OK, shadowOf(e).getResultIntent());
	}

	@Test
	public void editedPictureComesBackToThePost() throws Exception {
		PhotoShareActivity share = Robolectric.buildActivity(PhotoShareActivity.class).setup().get();
		share = addPicture(share, picture("g", Color.GREEN, 80, 80), "豆豆");
		Gallery gallery = (Gallery) share.findViewById(R.id.photoshare_display);
		// Tapping gallery item 0 opens the hub for a result on that picture.
		gallery.performItemClick(null, 0, 0);
		Intent open = shadowOf(share).getNextStartedActivityForResult().intent;
		ImageFilterActivity hub = Robolectric.buildActivity(ImageFilterActivity.class, open).setup().get();

		edit(hub, R.id.imagefilter_effect, com.syretor.ui.photo.ImageFilterEffectActivity.class, 1);
		edit(hub, R.id.imagefilter_face, com.syretor.ui.photo.ImageFilterFaceActivity.class, -R.id.imagefilter_face_face1);
		edit(hub, R.id.imagefilter_frame, com.syretor.ui.photo.ImageFilterFrameActivity.class, -R.id.imagefilter_frame_frame2);
		hub.findViewById(R.id.btn_step).performClick();
		assertTrue(hub.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());
		shadowOf(share).receiveResult(open, Activity.RESULT_OK, shadowOf(hub).getResultIntent());

		String edited = MyBean.getInstance().getImages()[0];
		// The edited file's path replaces the draft's image 0 and also the first album entry.
		assertEquals(edited, KXApplication.mAlbumList.get(0).get("image_path"));
		Bitmap out = BitmapFactory.decodeFile(edited);
		int w = out.getWidth();
		// Samples three spots: the corner (1, 1) for the frame, a quarter point for the grey
		// effect on the green input, and the centre for the sticker. The sampled values are
		// printed in any failure message.
		int[] corner = rgb(out.getPixel(1, 1)), plain = rgb(out.getPixel(w / 4, w / 4)), centre = rgb(out.getPixel(w / 2, w / 2));
		String seen = java.util.Arrays.toString(corner) + java.util.Arrays.toString(plain) + java.util.Arrays.toString(centre);
		assertTrue("black frame " + seen, corner[0] < 40 && corner[1] < 40 && corner[2] < 40);
		assertTrue("grey effect " + seen, Math.abs(plain[0] - plain[1]) < 12 && Math.abs(plain[1] - plain[2]) < 12 && plain[1] > 60);
		assertTrue("sticker " + seen, centre[0] > 180 && centre[1] < 120);
	}

	@Test
	public void publishStoresThePostAndShares() throws Exception {
		login();
		PhotoShareActivity share = Robolectric.buildActivity(PhotoShareActivity.class).setup().get();
		((EditText) share.findViewById(R.id.edit_talk)).setText("第一次走路");
		share = addPicture(share, picture("p1", Color.RED, 40, 40), "豆豆");
		share = addPicture(share, picture("p2", Color.BLUE, 40, 40), "妈妈");
		share.findViewById(R.id.qq_off).performClick();
		int shared = UMSocialService.shares.size();
		// Shares are sent when btn_step is pressed, before the authority screen opens. With these
		// toggles, two go out: WEIXIN_CIRCLE first, then QZONE.
		share.findViewById(R.id.btn_step).performClick();
		List<com.umeng.socialize.bean.SocializeEntity> sent = UMSocialService.shares.subList(shared, UMSocialService.shares.size());
		assertEquals(2, sent.size());
		assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, sent.get(0).platform);
		assertEquals(SHARE_MEDIA.QZONE, sent.get(1).platform);

		DialogPhotoAuthority authority = next(share, DialogPhotoAuthority.class);
		authority.findViewById(R.id.layout_friends).performClick();
		// Choosing the friends option is stored as isprivate "1". On success the progress dialog
		// closes, the authority screen finishes, the draft's images are cleared, and fid equals
		// the user's one family id.
		authority.findViewById(R.id.btn_authority_affirm).performClick();
		Idle.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertTrue(authority.isFinishing());
		Map<String, Object> row = StandInServer.store.first("pics", "uid", MyBean.getInstance().getId());
		assertEquals("第一次走路", row.get("title"));
		assertEquals("1", row.get("isprivate"));
		List<?> urls = (List<?>) row.get("picpath");
		assertEquals(2, urls.size());
		byte[] file = StandInServer.readFile((String) urls.get(1));
		Bitmap second = BitmapFactory.decodeByteArray(file, 0, file.length);
		assertNotNull(second);
		assertTrue(Color.blue(second.getPixel(5, 5)) > 200);
		assertTrue(row.get("jsonmark").toString().matches(".*豆豆.*妈妈.*"));
		assertEquals(1, ((List<?>) row.get("fid")).size());
		assertEquals(MyBean.getInstance().getFamliyids(), row.get("fid"));
		assertNull(MyBean.getInstance().getImages());
	}

	@Test
	public void refusedPublishSaysSoAndKeepsThePost() throws Exception {
		// Sets an id the server has no user for, so publishing is refused. The first step with no
		// picture only shows a toast.
		MyBean.getInstance().setId("no-such-user");
		PhotoShareActivity share = Robolectric.buildActivity(PhotoShareActivity.class).setup().get();
		share.findViewById(R.id.btn_step).performClick();
		assertEquals("请至少选择一张图片", ShadowToast.getTextOfLatestToast());
		share = addPicture(share, picture("r", Color.RED, 40, 40), "豆豆");
		share.findViewById(R.id.weixin_on).performClick();
		int shared = UMSocialService.shares.size();
		share.findViewById(R.id.btn_step).performClick();
		// No share is sent here, unlike the publish test.
		assertEquals(shared, UMSocialService.shares.size());
		DialogPhotoAuthority authority = next(share, DialogPhotoAuthority.class);
		authority.findViewById(R.id.btn_authority_affirm).performClick();
		Idle.until(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
		// After a refusal the authority screen stays open, the progress dialog closes, and the
		// draft keeps its picture.
		assertTrue(!authority.isFinishing() && !ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(MyBean.getInstance().getImages()[0]);
	}

	@Test
	public void genASendImageUploadsAndSharesTheLink() throws Exception {
		// Registers without a profile and logs in through the phone screen, so
		// MengApplication.LoginUser holds the user.
		String phone = register();
		PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etPhone)).setText(phone);
		((EditText) login.findViewById(R.id.etPwd)).setText("pw1234");
		login.findViewById(R.id.btnLogin).performClick();
		MengApplication app = (MengApplication) login.getApplication();
		Idle.until(() -> app.LoginUser != null);

		File pic = picture("gena", Color.YELLOW, 30, 30);
		Intent intent = new Intent(app, SendImageActivity.class).putExtra(SendImageActivity.INTENT_PATH, pic.getPath());
		SendImageActivity send = Robolectric.buildActivity(SendImageActivity.class, intent).setup().get();
		((EditText) send.findViewById(R.id.etText)).setText("晒娃");
		send.cbShareQz.setChecked(true);
		int shared = UMSocialService.shares.size();
		send.findViewById(R.id.btnSend).performClick();
		Idle.until(() -> send.isFinishing());
		// SendImageActivity finishes with result code 1, not RESULT_OK, which is -1.
		assertEquals(1, shadowOf(send).getResultCode());
		Map<String, Object> row = StandInServer.store.first("pics", "uid", String.valueOf(app.LoginUser.id));
		assertEquals("晒娃", row.get("title"));
		BDLocation fix = new LocationClient(app).getLastKnownLocation();
		// Longitude and latitude are narrowed to float before being turned into text, so the
		// stored strings have float precision; the area is the last known address.
		assertEquals(String.valueOf((float) fix.getLongitude()), row.get("lng"));
		assertEquals(String.valueOf((float) fix.getLatitude()), row.get("lat"));
		assertEquals(fix.getAddrStr(), row.get("parea"));
		String url = (String) ((List<?>) row.get("picpath")).get(0);
		assertTrue(StandInServer.readFile(url).length > 0);
		com.umeng.socialize.bean.SocializeEntity link = UMSocialService.shares.get(shared);
		assertEquals(SHARE_MEDIA.QZONE, link.platform);
		assertEquals(send.getString(R.string.app_name), link.title);
		// The QZONE link is titled with the app name and points to SHARE_URL followed by the new
		// picture's id.
		assertEquals(SendImageActivity.SHARE_URL + row.get("id"), link.targetUrl);
	}
}
