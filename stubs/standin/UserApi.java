/*
 * The server stand-in's account requests (see StandInServer), both generations: SMS codes, register,
 * reset the password, log in, third-party login, the profile (gen A setuserinfo; gen B data fill,
 * invitation codes and joining a family), and the media service's uploads.
 * Tables: "users" (username, password, nickname, sex, cid, city, remark, userimg, cdnuserimg, isset,
 * roleid, role, babyname, babybirthday, famliyid (list of family ids), source, key, imusername,
 * imuserpwd, invited: the family of a checked invitation code, joined when the data is saved),
 * "codes" (phone, code), "families" (babyname, babybirthday, uid), "invites" (invcode, famliyid,
 * roleid, uid).
 */
package standin;

import com.easemob.chat.EMChatManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UserApi {
	/** 城市，cid 为序号 + 1（与客户端 R.array.cities 相同）。 */
	static final String[] CITIES = { "北京", "上海", "广州", "深圳", "杭州", "成都" };
	/** gen B 的亲属关系 1..6 */
	static final String[] RELATIONS = { "爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆" };
	private static final Random random = new Random();
	private static final Store store = StandInServer.store;

	static void register(Map<String, StandInServer.Api> routes) {
		routes.put("user/getcodemsg", UserApi::sendCode);
		routes.put("user/sendmsginfo", UserApi::sendCode);
		routes.put("user/register", UserApi::register);
		routes.put("user/backpassword", UserApi::backPassword);
		routes.put("user/login", UserApi::login);
		routes.put("user/thirdlogin", UserApi::thirdLogin);
		routes.put("user/setuserinfo", UserApi::setUserinfo);
		routes.put("user/setcodeuserinfo", UserApi::setUserinfo);
		routes.put("user/findfamily", UserApi::findFamily);
		routes.put("media/upload", c -> StandInServer.ok(map("url", c.files.get("file"))));
	}

	/** The last SMS code issued to this phone (what the user reads on the phone), or null. */
	public static synchronized String codeFor(String phone) {
		Map<String, Object> row = null;
		for (Map<String, Object> r : store.find("codes", "phone", phone)) {
			row = r;
		}
		return row == null ? null : (String) row.get("code");
	}

	static synchronized Object sendCode(StandInServer.Call c) {
		String p = c.get("p");
		if (p == null || !p.matches("\\d{11}")) {
			return StandInServer.fail("手机号码不正确");
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("phone", p);
		row.put("code", String.valueOf(1000 + random.nextInt(9000)));
		store.insert("codes", row);
		return StandInServer.reply(1, "验证码已发送", null);
	}

	// 验证码正确时用掉它
	private static boolean useCode(String phone, String code) {
		String issued = codeFor(phone);
		if (issued == null || !issued.equals(code)) {
			return false;
		}
		store.table("codes").removeAll(store.find("codes", "phone", phone));
		return true;
	}

	static synchronized Object register(StandInServer.Call c) {
		String username = c.get("username"), password = c.get("password");
		if (password == null || password.isEmpty()) {
			return StandInServer.fail("请输入密码");
		}
		if (store.first("users", "username", username) != null) {
			return StandInServer.fail("该手机号已注册");
		}
		if (!useCode(username, c.get("code"))) {
			return StandInServer.fail("验证码错误");
		}
		Map<String, Object> user = newUser();
		user.put("username", username);
		user.put("password", password);
		return StandInServer.reply(1, "注册成功", data(user, c));
	}

	static synchronized Object backPassword(StandInServer.Call c) {
		Map<String, Object> user = store.first("users", "username", c.get("p"));
		String password = c.get("password");
		if (user == null) {
			return StandInServer.fail("该手机号未注册");
		}
		if (password == null || password.isEmpty() || !password.equals(c.get("repassword"))) {
			return StandInServer.fail("两次输入的密码不一致");
		}
		if (!useCode(c.get("p"), c.get("code"))) {
			return StandInServer.fail("验证码错误");
		}
		user.put("password", password);
		return StandInServer.reply(1, "密码已重置", null);
	}

	static synchronized Object login(StandInServer.Call c) {
		Map<String, Object> user = store.first("users", "username", c.get("username"));
		if (user == null || !user.get("password").equals(c.get("password"))) {
			return StandInServer.fail("用户名或密码错误");
		}
		return StandInServer.reply(1, "登录成功", data(user, c));
	}

	static synchronized Object thirdLogin(StandInServer.Call c) {
		String source = c.get("source"), key = c.get("key");
		if (key == null || key.isEmpty()) {
			return StandInServer.fail("登录失败");
		}
		Map<String, Object> user = null;
		for (Map<String, Object> u : store.find("users", "key", key)) {
			if (u.get("source").equals(source)) {
				user = u;
			}
		}
		if (user == null) {
			user = newUser();
			user.put("source", source);
			user.put("key", key);
			user.put("nickname", c.get("nickname") == null ? "" : c.get("nickname"));
			setImage(user, c.get("userimg"));
		}
		return StandInServer.reply(1, "登录成功", data(user, c));
	}

	/*
	 * One path, four forms: gen A profile (id, nickname, sex, cid, remark, act e|s, userimg);
	 * gen B invitation code check (id, act=code, invcode); gen B data fill (id, nickname, babyname,
	 * babybirthday, act, role, upfile); gen B profile after joining (uid, nickname, roleid, upfile).
	 */
	static synchronized Object setUserinfo(StandInServer.Call c) {
		Map<String, Object> user = store.first("users", "id", c.get(c.params.containsKey("uid") ? "uid" : "id"));
		if (user == null) {
			return StandInServer.fail("用户不存在");
		}
		if ("code".equals(c.get("act"))) {
			Map<String, Object> invite = store.first("invites", "invcode", c.get("invcode"));
			if (invite == null) {
				return StandInServer.fail("邀请码不正确");
			}
			Map<String, Object> family = store.first("families", "id", invite.get("famliyid"));
			// the family joins the user's list when the data is saved (the uid branch)
			String invited = String.valueOf(family.get("id"));
			user.put("invited", invited);
			List<String> ids = new ArrayList<String>(familyIds(user));
			if (!ids.contains(invited)) {
				ids.add(invited);
			}
			int role = (Integer) invite.get("roleid");
			Map<String, Object> out = map("nickname", family.get("babyname") + "的" + RELATIONS[role - 1]);
			out.put("babyname", family.get("babyname"));
			out.put("babybirthday", family.get("babybirthday"));
			out.put("roleid", String.valueOf(role));
			out.put("famliyid", ids);
			return StandInServer.ok(out);
		}
		if (c.params.containsKey("uid")) {
			Object invited = user.remove("invited");
			if (invited != null && !familyIds(user).contains(invited)) {
				familyIds(user).add((String) invited);
			}
			user.put("nickname", c.get("nickname"));
			user.put("role", c.get("roleid"));
			user.put("babyname", c.get("babyname"));
			user.put("babybirthday", c.get("babybirthday"));
			setImage(user, c.files.get("upfile"));
			return StandInServer.reply(1, "资料保存成功", null);
		}
		user.put("nickname", c.get("nickname"));
		if (c.params.containsKey("babyname")) {
			user.put("babyname", c.get("babyname"));
			user.put("babybirthday", c.get("babybirthday"));
			user.put("role", c.get("role"));
			setImage(user, c.files.get("upfile"));
			List<String> ids = familyIds(user);
			if (ids.isEmpty()) {
				ids.add(String.valueOf(store.insert("families", map("uid", user.get("id"))).get("id")));
			}
			for (String id : ids) {
				Map<String, Object> family = store.first("families", "id", id);
				if (String.valueOf(user.get("id")).equals(String.valueOf(family.get("uid")))) {
					family.put("babyname", c.get("babyname"));
					family.put("babybirthday", c.get("babybirthday"));
				}
			}
			return StandInServer.reply(1, "保存成功", map("famliyid", ids));
		}
		int cid = c.getInt("cid", 0);
		user.put("sex", c.getInt("sex", 0));
		user.put("cid", cid);
		user.put("city", cid > 0 && cid <= CITIES.length ? CITIES[cid - 1] : "");
		user.put("remark", c.get("remark"));
		user.put("isset", 1);
		setImage(user, c.get("userimg"));
		Map<String, Object> out = map("userimg", user.get("userimg"));
		out.put("cdnuserimg", user.get("cdnuserimg"));
		out.put("imusername", user.get("imusername"));
		out.put("imuserpwd", user.get("imuserpwd"));
		return StandInServer.reply(1, "e".equals(c.get("act")) ? "修改成功" : "保存成功", out);
	}

	// 生成本家庭的邀请码，被邀请人以 roleid 的身份加入
	static synchronized Object findFamily(StandInServer.Call c) {
		Map<String, Object> user = store.first("users", "id", c.get("uid"));
		int role = c.getInt("roleid", 0);
		if (user == null || familyIds(user).isEmpty()) {
			return StandInServer.fail("请先设置宝宝资料");
		}
		if (role < 1 || role > RELATIONS.length) {
			return StandInServer.fail("请选择与宝宝的关系");
		}
		String code;
		do {
			code = String.valueOf(100000 + random.nextInt(900000));
		} while (store.first("invites", "invcode", code) != null);
		Map<String, Object> invite = map("invcode", code);
		invite.put("famliyid", familyIds(user).get(0));
		invite.put("roleid", role);
		invite.put("uid", user.get("id"));
		store.insert("invites", invite);
		return StandInServer.reply(1, "邀请码已生成", map("invcode", code));
	}

	// 新用户，同时开通其聊天帐号
	private static Map<String, Object> newUser() {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		for (String f : new String[] { "username", "password", "nickname", "city", "remark", "userimg",
				"babyname", "babybirthday", "source", "key" }) {
			user.put(f, "");
		}
		for (String f : new String[] { "sex", "cid", "isset", "roleid" }) {
			user.put(f, 0);
		}
		user.put("roleid", 1); // gen A：1 普通用户，其余为摄影师
		user.put("role", "0");
		user.put("famliyid", new ArrayList<String>());
		store.insert("users", user);
		user.put("imusername", "meng" + user.get("id"));
		user.put("imuserpwd", Long.toHexString(random.nextLong()));
		EMChatManager.createAccount((String) user.get("imusername"), (String) user.get("imuserpwd"));
		return user;
	}

	@SuppressWarnings("unchecked")
	private static List<String> familyIds(Map<String, Object> user) {
		return (List<String>) user.get("famliyid");
	}

	// 头像：userimg 为地址，cdnuserimg 为可显示的地址（未设置时没有）
	private static void setImage(Map<String, Object> user, String url) {
		if (url != null && !url.isEmpty()) {
			user.put("userimg", url);
			user.put("cdnuserimg", url);
		}
	}

	// 返回给客户端的用户资料（不含密码）；gen B 的 roleid 为与宝宝的关系
	private static Map<String, Object> data(Map<String, Object> user, StandInServer.Call c) {
		Map<String, Object> out = new LinkedHashMap<String, Object>(user);
		out.remove("password");
		out.put("famliyid", new ArrayList<String>(familyIds(user)));
		out.put("userCount", map("countfocus", store.find("follows", "uid", user.get("id")).size()));
		if (c.params.containsKey("c")) {
			out.put("roleid", user.get("role"));
		}
		return out;
	}

	private static Map<String, Object> map(String key, Object value) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put(key, value);
		return m;
	}
}
