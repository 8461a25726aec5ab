/*
 * Drives the account screens under Robolectric against a server that is started once for the
 * class; the tests also call its routes and read its record store directly. Helpers build and set
 * up activities, type into and click views by id, and wait with Idle.until for background work to
 * show. Started activities come from queues shared across tests, so each test empties them first.
 * Users persist across tests, so every test takes a fresh phone number from a static counter. The
 * tests cover phone registration and password reset, phone and third-party login, profile editing,
 * the gen B register, fill and join flows, and log out.
 */
package com.syretor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.syretor.entity.MyBean;
import com.syretor.tool.ImageUtils;
import com.syretor.ui.enter.DataFillActivity;
import com.syretor.ui.enter.DataFillDialog;
import com.syretor.ui.enter.RegisterActivity;
import com.syretor.ui.enter.RelationActivity;
import com.syretor.ui.me.DataSettingActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.StandInServer;
import standin.UserApi;

/** Accounts: register, reset the password, phone / third-party / gen B login, profile, data fill, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	/**
	 * Static, so numbers keep rising across the tests in the class and no two tests share a user.
	 */
	private static int phones = 1000;

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	// 前一个测试留下的已启动界面不算
	@Before
	public void forgetStarted() {
		org.robolectric.shadows.ShadowActivity sa = shadowOf(Robolectric.buildActivity(Activity.class).get());
		// Each call pops one entry, so the empty loop runs until both the for-result queue and the
		// plain queue are empty. The queues outlive any single activity, so a fresh activity's
		// shadow reaches leftovers.
		while (sa.getNextStartedActivityForResult() != null || sa.getNextStartedActivity() != null) {
		}
	}

	static String newPhone() {
		// Seven fixed digits plus the counter; the first call gives 13900001000, which is eleven
		// digits.
		return "1390000" + (phones++);
	}

	static Map<String, Object> user(String field, Object value) {
		// Returns the first row of the users table whose field equals value, or null when there is
		// none. The tests read and change this row directly and see the server's later changes in
		// it.
		return StandInServer.store.first("users", field, value);
	}

	/**
	 * Calls a server route directly, reading kv as name, value pairs: call(r, "p", phone) sets p
	 * to phone. An odd count runs past the end of kv on the last name.
	 */
	static Object call(String route, String... kv) throws Exception {
		StandInServer.Call c = new StandInServer.Call();
		for (int i = 0; i < kv.length; i += 2) {
			c.params.put(kv[i], kv[i + 1]);
		}
		return StandInServer.routes.get(route).call(c);
	}

	static void registerUser(String phone, String pwd) throws Exception {
		call("user/getcodemsg", "p", phone);
		call("user/register", "username", phone, "password", pwd, "code", UserApi.codeFor(phone));
	}

	static <T extends Activity> T open(Class<T> type, Intent it) {
		// setup runs create, start, resume and visible, so views and listeners are ready when it
		// returns.
		return Robolectric.buildActivity(type, it).setup().get();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void toastIs(String expected) throws Exception {
		// Waits instead of checking once, because toasts that follow server calls appear only when
		// the background work finishes.
		Idle.until(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	static IntentForResult started(Activity a) throws Exception {
		// A for-result start is also listed among plain starts, so the matching plain entry is
		// popped too; the plain queue stays in step and the next startedIntent call doesn't see
		// it.
		Idle.until(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		shadowOf(a).getNextStartedActivity();
		return shadowOf(a).getNextStartedActivityForResult();
	}

	static Intent startedIntent(Activity a) throws Exception {
		Idle.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	static String cls(Intent it) {
		return it.getComponent().getClassName();
	}

	// 取验证码：倒计时从 60 秒开始
	static String requestCode(RegisterActiity reg, String phone) throws Exception {
		LoginState.Identity_Time = 0;
		type(reg, R.id.etPhone, phone);
		click(reg, R.id.btnIdentfy);
		// The button text must end in a count from 50 to 60 in brackets, such as "(58)", and the
		// server must hold a code for this phone before the code is read.
		Idle.until(() -> text(reg, R.id.btnIdentfy).matches(".*\\((5\\d|60)\\)") && UserApi.codeFor(phone) != null);
		return UserApi.codeFor(phone);
	}

	static void fillAndSubmit(RegisterActiity reg, String code, String pwd) throws Exception {
		type(reg, R.id.etIdentfyingCode, code);
		type(reg, R.id.etPwd, pwd);
		type(reg, R.id.etPwd_again, pwd);
		click(reg, R.id.btnRegister);
		// The screen finishing marks a completed submit.
		Idle.until(reg::isFinishing);
	}

	static PhoneLoginActivity phoneLogin(Intent it, String phone, String pwd) throws Exception {
		PhoneLoginActivity pl = open(PhoneLoginActivity.class, it);
		type(pl, R.id.etPhone, phone);
		type(pl, R.id.etPwd, pwd);
		click(pl, R.id.btnLogin);
		// The progress dialog closing marks the login reply as handled, whether it succeeded or
		// not.
		Idle.until(() -> !pl.mengDialog.isShowing());
		return pl;
	}

	static void clickMenuItem(android.widget.PopupWindow menu, int index) {
		((ViewGroup) menu.getContentView()).getChildAt(index).performClick();
	}

	@Test
	public void registerFromLeadHandsPhoneAndPasswordToPhoneLogin() throws Exception {
		LeadActivity lead = open(LeadActivity.class, null);
		click(lead, R.id.btnRegister);
		IntentForResult reg = started(lead);
		assertEquals(LeadActivity.REQ_REG, reg.requestCode);
		RegisterActiity ra = open(RegisterActiity.class, reg.intent);
		String phone = newPhone();
		fillAndSubmit(ra, requestCode(ra, phone), "secret1");
		assertEquals("secret1", user("username", phone).get("password"));
		assertEquals(Activity.RESULT_OK, shadowOf(ra).getResultCode());

		// Feeding the register result back makes Lead open phone login, prefilled with the new
		// phone and password.
		shadowOf(lead).receiveResult(reg.intent, Activity.RESULT_OK, shadowOf(ra).getResultIntent());
		IntentForResult login = started(lead);
		assertEquals(LeadActivity.REQ_LOGIN, login.requestCode);
		PhoneLoginActivity pl = open(PhoneLoginActivity.class, login.intent);
		assertEquals(phone, text(pl, R.id.etPhone));
		assertEquals("secret1", text(pl, R.id.etPwd));
	}

	@Test
	public void registerFormChecks() throws Exception {
		RegisterActiity ra = open(RegisterActiity.class, null);
		String phone = newPhone();
		// Each step fixes one field and expects the next check's toast. Seven digits fails the
		// phone check; then the code is missing; then the password is missing; five characters
		// fails the length check; and 1234567 against 123456 fails the match.
		type(ra, R.id.etPhone, "1390000");
		click(ra, R.id.btnRegister);
		toastIs(ra.getString(R.string.activity_register_Phone_error));
		type(ra, R.id.etPhone, phone);
		click(ra, R.id.btnRegister);
		toastIs(ra.getString(R.string.activity_register_code_error));
		type(ra, R.id.etIdentfyingCode, "1234");
		click(ra, R.id.btnRegister);
		toastIs(ra.getString(R.string.activity_register_pwd_null));
		type(ra, R.id.etPwd, "12345");
		type(ra, R.id.etPwd_again, "12345");
		click(ra, R.id.btnRegister);
		toastIs(ra.getString(R.string.activity_register_pwd_length));
		type(ra, R.id.etPwd_again, "123456");
		type(ra, R.id.etPwd, "1234567");
		click(ra, R.id.btnRegister);
		toastIs(ra.getString(R.string.activity_register_pwd_error));
		// 服务器核对验证码
		call("user/getcodemsg", "p", phone);
		// Picks a code that can't be the real one: 4321 if the server's code is 1234, otherwise
		// 1234.
		type(ra, R.id.etIdentfyingCode, UserApi.codeFor(phone).equals("1234") ? "4321" : "1234");
		type(ra, R.id.etPwd, "123456");
		click(ra, R.id.btnRegister);
		toastIs("验证码错误");
		// A rejected code leaves the screen open and creates no user.
		assertFalse(ra.isFinishing());
		assertNull(user("username", phone));
	}

	@Test
	public void resetPasswordThenLogInWithIt() throws Exception {
		String phone = newPhone();
		registerUser(phone, "oldpass1");
		PhoneLoginActivity pl = open(PhoneLoginActivity.class, null);
		click(pl, R.id.btnforgetPwd);
		IntentForResult forget = started(pl);
		RegisterActiity ra = open(RegisterActiity.class, forget.intent);
		// Opened from forgot-password, the submit button reads as the get-password action.
		assertEquals(ra.getString(R.string.activity_register_Actionbar_GetPWD), text(ra, R.id.btnRegister));
		fillAndSubmit(ra, requestCode(ra, phone), "newpass1");
		assertEquals("newpass1", user("username", phone).get("password"));

		// Returning the reset result fills the login form, and logging in with the new password
		// sets LoginUser.
		shadowOf(pl).receiveResult(forget.intent, shadowOf(ra).getResultCode(), shadowOf(ra).getResultIntent());
		assertEquals(phone, text(pl, R.id.etPhone));
		assertEquals("newpass1", text(pl, R.id.etPwd));
		click(pl, R.id.btnLogin);
		Idle.until(() -> pl.mMengApplication.LoginUser != null);
	}

	@Test
	public void phoneLoginEndsInMainActivity() throws Exception {
		String phone = newPhone();
		registerUser(phone, "secret12");
		Map<String, Object> row = user("username", phone);
		LeadActivity lead = open(LeadActivity.class, null);
		click(lead, R.id.btnPhoneLogin);
		IntentForResult login = started(lead);

		// phone + "0" is twelve digits, so the local phone check fails before any server call.
		PhoneLoginActivity pl = phoneLogin(login.intent, phone + "0", "wrongpw1");
		toastIs(pl.getString(R.string.activity_phonelogin_Phone_error));
		type(pl, R.id.etPhone, phone);
		click(pl, R.id.btnLogin);
		toastIs("用户名或密码错误");
		type(pl, R.id.etPwd, "secret12");
		click(pl, R.id.btnLogin);
		// 资料未设置：先设置资料
		IntentForResult set = started(pl);
		assertEquals(SetUserinfoActivity.class.getName(), cls(set.intent));
		// A successful login also signs into chat as the row's imusername and stores the user id
		// in MyBean.
		assertEquals(row.get("imusername"), EMChatManager.getInstance().getCurrentUser());
		assertEquals(String.valueOf(row.get("id")), MyBean.getInstance().getId());

		// Result code 1 from profile setup makes phone login finish, and passing its result on
		// sends Lead to MainActivity.
		shadowOf(pl).receiveResult(set.intent, 1, null);
		assertTrue(pl.isFinishing());
		shadowOf(lead).receiveResult(login.intent, shadowOf(pl).getResultCode(), null);
		assertEquals(MainActivity.class.getName(), cls(startedIntent(lead)));

		// 资料已设置：登录直接结束
		row.put("isset", 1);
		// Because isset was changed in the shared row, this login finds the profile set and starts
		// no setup screen.
		PhoneLoginActivity again = phoneLogin(null, phone, "secret12");
		Idle.until(again::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void thirdPartyLoginNewThenKnownUser() throws Exception {
		LeadActivity lead = open(LeadActivity.class, null);
		click(lead, R.id.ibtnWXlogin);
		IntentForResult set = started(lead);
		// An unknown platform user gets a new server row and is sent to profile setup, with the
		// progress dialog already closed.
		assertEquals(LeadActivity.REQ_SET_USERINFO, set.requestCode);
		assertFalse(lead.mengDialog.isShowing());
		User platform = lead.mMengApplication.LoginUser;
		Map<String, Object> row = user("id", platform.id);
		// The new row's source is 2 for this button; the QQ login below gets 1.
		assertEquals("2", row.get("source"));

		SetUserinfoActivity su = open(SetUserinfoActivity.class, set.intent);
		// The nickname field is prefilled from the platform profile.
		assertEquals(platform.nickname, text(su, R.id.etNickname));
		click(su, R.id.btnSex);
		clickMenuItem(su.mPopupWindows_Menu_sex, 0);
		click(su, R.id.btncity);
		((ListView) su.mPopupWindows_CityMenu.getContentView()).performItemClick(null, 0, 0);
		type(su, R.id.etRemark, "hello");
		click(su, R.id.btnPreserve);
		Idle.until(su::isFinishing);
		// Saving with every field set marks isset as 1 in the shared row.
		assertEquals(1, row.get("isset"));
		shadowOf(lead).receiveResult(set.intent, shadowOf(su).getResultCode(), null);
		assertEquals(MainActivity.class.getName(), cls(startedIntent(lead)));

		LeadActivity known = open(LeadActivity.class, null);
		click(known, R.id.ibtnWXlogin);
		// A second WX login finds the profile already set and goes straight to MainActivity.
		assertEquals(MainActivity.class.getName(), cls(startedIntent(known)));
		assertFalse(known.mengDialog.isShowing());

		LeadActivity qq = open(LeadActivity.class, null);
		click(qq, R.id.ibtnQQLogin);
		// 平台资料（id 0）先到，服务器的用户随后
		Idle.until(() -> qq.mMengApplication.LoginUser.id != 0);
		assertEquals("1", user("id", qq.mMengApplication.LoginUser.id).get("source"));
		// 首次设置资料时退出：登录对话框关闭，留在引导页
		IntentForResult qqSet = started(qq);
		// Cancelling the first setup clears LoginUser as well as closing the dialog.
		shadowOf(qq).receiveResult(qqSet.intent, Activity.RESULT_CANCELED, null);
		assertFalse(qq.mengDialog.isShowing());
		assertNull(qq.mMengApplication.LoginUser);
	}

	@Test
	public void editProfileWithHeadPhotoFromSettings() throws Exception {
		String phone = newPhone();
		registerUser(phone, "secret12");
		phoneLogin(null, phone, "secret12");
		SettingActiviy st = open(SettingActiviy.class, null);
		click(st, R.id.rlUserSetting);
		Intent edit = startedIntent(st);
		SetUserinfoActivity su = open(SetUserinfoActivity.class, edit);
		type(su, R.id.etNickname, "小美");
		click(su, R.id.btnSex);
		// Sex item 1 and city item 1 are saved as sex 2 and 上海, and shown again as woman and 上海
		// when the screen reopens.
		clickMenuItem(su.mPopupWindows_Menu_sex, 1);
		click(su, R.id.btncity);
		((ListView) su.mPopupWindows_CityMenu.getContentView()).performItemClick(null, 1, 1);
		type(su, R.id.etRemark, "two kids");
		// 拍照，裁剪
		click(su, R.id.ivHead);
		clickMenuItem(su.mPopupWindows_Menu_Photo, 0);
		IntentForResult camera = started(su);
		assertEquals(168, camera.requestCode);
		// HeadFile is written before each activity result, as the camera and the cropper would
		// write it. The upload must match the second write, which proves the cropped file is the
		// one sent.
		Files.write(su.HeadFile.toPath(), new byte[] { 1, 2, 3 });
		shadowOf(su).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = started(su);
		assertEquals(170, crop.requestCode);
		byte[] head = { 9, 8, 7, 6 };
		Files.write(su.HeadFile.toPath(), head);
		shadowOf(su).receiveResult(crop.intent, Activity.RESULT_OK, null);
		click(su, R.id.btnPreserve);
		Idle.until(su::isFinishing);

		Map<String, Object> row = user("username", phone);
		assertEquals("小美", row.get("nickname"));
		assertEquals(2, row.get("sex"));
		assertEquals("上海", row.get("city"));
		// The server file named by the row's cdnuserimg must hold exactly the cropped bytes.
		assertTrue(Arrays.equals(head, StandInServer.readFile((String) row.get("cdnuserimg"))));
		SetUserinfoActivity shown = open(SetUserinfoActivity.class, edit);
		assertEquals(su.getString(R.string.woman), text(shown, R.id.btnSex));
		assertEquals("上海", text(shown, R.id.btncity));
	}

	@Test
	public void profileFormChecksAndLeavingFirstSetup() throws Exception {
		SetUserinfoActivity su = open(SetUserinfoActivity.class, null);
		// Each save with a missing field shows that field's toast, in the order nickname, sex,
		// city, remark.
		click(su, R.id.btnPreserve);
		toastIs(su.getString(R.string.activity_setuserinfo_nickname_Pr));
		type(su, R.id.etNickname, "a");
		click(su, R.id.btnPreserve);
		toastIs(su.getString(R.string.activity_setuserinfo_sex_Pr));
		click(su, R.id.btnSex);
		clickMenuItem(su.mPopupWindows_Menu_sex, 0);
		click(su, R.id.btnPreserve);
		toastIs(su.getString(R.string.activity_setuserinfo_city_Pr));
		click(su, R.id.btncity);
		((ListView) su.mPopupWindows_CityMenu.getContentView()).performItemClick(null, 2, 2);
		click(su, R.id.btnPreserve);
		toastIs(su.getString(R.string.activity_setuserinfo_Remark_Pr));
		// 首次设置时返回要确认，确认后以取消结果退出
		click(su, R.id.btnBack);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the confirm click posted, before the checks.
		shadowOf(getMainLooper()).idle();
		assertTrue(su.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(su).getResultCode());
	}

	static File newPicture(Uri uri) throws Exception {
		// Creates the file a camera or cropper would write at uri, holding three bytes.
		File f = new File(uri.getPath());
		Files.write(f.toPath(), new byte[] { 5, 5, 5 });
		return f;
	}

	// gen B：注册后填写资料，确认后进入首页
	@Test
	public void genBRegisterThenFillBabyData() throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.text_newuser);
		RegisterActivity reg = open(RegisterActivity.class, startedIntent(login));
		String phone = newPhone();
		type(reg, R.id.edit_mobile, phone);
		click(reg, R.id.btn_getcode);
		// Asking for a code shows this toast; the code itself is then read from the server.
		toastIs("验证码发送成功！");
		type(reg, R.id.edit_code, UserApi.codeFor(phone));
		type(reg, R.id.edit_password, "pw1234");
		type(reg, R.id.edit_newpassword, "pw1234");
		click(reg, R.id.bt_register);
		// Register goes straight to data fill and stores the new user's id in MyBean.
		Intent fill = startedIntent(reg);
		Map<String, Object> row = user("username", phone);
		assertEquals(String.valueOf(row.get("id")), MyBean.getInstance().getId());

		ActivityController<DataFillActivity> c = Robolectric.buildActivity(DataFillActivity.class, fill).setup();
		DataFillActivity df = c.get();
		type(df, R.id.edit_maname, "大伟");
		type(df, R.id.edit_babyname, "豆豆");
		click(df, R.id.layout_babysize);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2014, 4, 1);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("2014-5-1", text(df, R.id.text_edbabysize));
		click(df, R.id.layout_citys);
		RelationActivity rel = open(RelationActivity.class, startedIntent(df));
		click(rel, R.id.layout_mom);
		assertTrue(rel.isFinishing());
		// Picking mom finishes RelationActivity, and the data fill screen shows 妈妈 after a pause
		// and resume.
		c.pause().resume();
		assertEquals("妈妈", text(df, R.id.text_status));
		click(df, R.id.img_data_user);
		// Item 0 of the head-photo dialog starts the camera and then the crop; each is given a
		// file at ImageUtils' URI before its result.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		IntentForResult camera = started(df);
		newPicture(ImageUtils.imageUriFromCamera);
		shadowOf(df).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = started(df);
		newPicture(ImageUtils.cropImageUri);
		shadowOf(df).receiveResult(crop.intent, Activity.RESULT_OK, null);
		click(df, R.id.btn_save);

		// Save opens the confirm screen. Confirming stores the baby name, role 2 and the head
		// photo, and puts the new family id list in MyBean.
		DataFillDialog confirm = open(DataFillDialog.class, startedIntent(df));
		assertEquals("妈妈", text(confirm, R.id.text_role));
		click(confirm, R.id.text_establish);
		assertEquals(MainActivity.class.getName(), cls(startedIntent(confirm)));
		assertEquals("豆豆", row.get("babyname"));
		assertEquals("2", row.get("role"));
		assertNotNull(StandInServer.readFile((String) row.get("userimg")));
		List<String> families = MyBean.getInstance().getFamliyids();
		assertEquals(row.get("famliyid"), families);
		assertEquals("豆豆", StandInServer.store.first("families", "id", families.get(0)).get("babyname"));
	}

	// gen B：确认资料时转屏，等待框随界面关闭
	@Test
	public void genBFillConfirmLeftWhileSending() throws Exception {
		String phone = newPhone();
		registerUser(phone, "pw1234");
		MyBean.getInstance().setId(user("username", phone).get("id").toString());
		File face = newPicture(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg")));
		Intent it = new Intent().putExtra("path", face.getPath()).putExtra("editmaname1", "大伟")
				.putExtra("editbabyname1", "豆豆").putExtra("textEdbabysize1", "2014-5-1").putExtra("textStatus1", "1");
		ActivityController<DataFillDialog> c = Robolectric.buildActivity(DataFillDialog.class, it).setup();
		click(c.get(), R.id.text_establish);
		// The latest dialog is the spinner shown while sending.
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		// Destroying the screen mid-send must dismiss the spinner, and the send still ends by
		// starting MainActivity.
		c.pause().stop().destroy();
		assertFalse(spinner.isShowing());
		assertEquals(MainActivity.class.getName(), cls(startedIntent(c.get())));
	}

	// gen B：以家人的邀请码加入家庭
	@Test
	public void genBJoinFamilyByInviteCode() throws Exception {
		String owner = newPhone(), phone = newPhone();
		registerUser(owner, "pw1234");
		Map<String, Object> o = user("username", owner);
		// Sets the owner's profile through the route directly; findfamily with roleid 4 then
		// returns the family's invite code.
		call("user/setuserinfo", "id", o.get("id").toString(), "nickname", "爸爸", "babyname", "乐乐",
				"babybirthday", "2015-1-2", "act", "stardard", "role", "1");
		String invcode = (String) ((Map<?, ?>) ((Map<?, ?>) call("user/findfamily", "uid", o.get("id").toString(),
				"roleid", "4")).get("data")).get("invcode");
		registerUser(phone, "pw1234");
		MyBean.getInstance().setId(user("username", phone).get("id").toString());

		// Clears the crop URI an earlier test set.
		ImageUtils.cropImageUri = null;
		DataFillActivity df = open(DataFillActivity.class, null);
		click(df, R.id.text_helis);
		click(df, R.id.btn_savea);
		toastIs("请输入邀请码");
		// Picks a code that can't match: 111111 if the real one is 000000, otherwise 000000.
		type(df, R.id.edit_edinvite, "000000".equals(invcode) ? "111111" : "000000");
		click(df, R.id.btn_savea);
		toastIs("邀请码不正确");
		type(df, R.id.edit_edinvite, invcode);
		click(df, R.id.btn_savea);
		// A valid code shows the second save button and prefills the name field.
		Idle.until(() -> df.findViewById(R.id.btn_saveb).isShown());
		assertEquals("乐乐的奶奶", text(df, R.id.edit_maname));
		assertEquals(new ArrayList<String>(), user("username", phone).get("famliyid")); // joined only on saving
		type(df, R.id.edit_maname, "奶奶");
		// Saving joins the owner's family with role 4 and the typed name.
		click(df, R.id.btn_saveb);
		assertEquals(MainActivity.class.getName(), cls(startedIntent(df)));
		Map<String, Object> row = user("username", phone);
		assertEquals("奶奶", row.get("nickname"));
		assertEquals("4", row.get("role"));
		assertEquals(o.get("famliyid"), row.get("famliyid"));
	}

	@Test
	public void genBLoginFromDataSettingsQuit() throws Exception {
		String phone = newPhone();
		registerUser(phone, "pw5678");
		DataSettingActivity ds = open(DataSettingActivity.class, null);
		// Quitting from data settings opens the gen B login.
		click(ds, R.id.bt_quit);
		LoginActivity login = open(LoginActivity.class, startedIntent(ds));
		type(login, R.id.edit_account, phone);
		type(login, R.id.edit_password, "wrong");
		click(login, R.id.bt_login);
		toastIs("用户名或密码错误");
		type(login, R.id.edit_password, "pw5678");
		click(login, R.id.bt_login);
		assertEquals(MainActivity.class.getName(), cls(startedIntent(login)));
		assertEquals(user("username", phone).get("id").toString(), MyBean.getInstance().getId());
		// A gen B login also fills MyBean's id and family list.
		assertNotNull(MyBean.getInstance().getFamliyids());
	}

	@Test
	public void logOutClosesScreensAndShowsLead() throws Exception {
		String phone = newPhone();
		registerUser(phone, "secret12");
		PhoneLoginActivity pl = phoneLogin(null, phone, "secret12");
		assertNotNull(EMChatManager.getInstance().getCurrentUser());
		SettingActiviy st = open(SettingActiviy.class, null);
		click(st, R.id.btnLoginOut);
		assertEquals(LeadActivity.class.getName(), cls(startedIntent(st)));
		// Log out finishes the open screens, including the earlier login screen, and starts Lead.
		assertTrue(st.isFinishing() && pl.isFinishing());
		assertNull(st.mMengApplication.LoginUser);
		assertNull(MyBean.getInstance().getId());
		assertNull(EMChatManager.getInstance().getCurrentUser());
		// The stored isLogin flag must be false; with true as the default, the check also fails if
		// the key is missing.
		assertFalse(st.getSharedPreferences("userstore", Context.MODE_PRIVATE).getBoolean("isLogin", true));
	}
}
