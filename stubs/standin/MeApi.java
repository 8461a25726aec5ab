/*
 * The server stand-in's gen B "me" requests (see StandInServer): a user's page (getuserinfo), who
 * followed me (focusmemsg), who praised my pictures (praisusermsg), feedback, family members
 * (getfamilyuser) and follow/unfollow (index/userfocus). The fans and follow lists are PeopleApi's,
 * the invitation codes (findfamily) UserApi's.
 * Tables read: "users" (UserApi: nickname, babyname, userimg, role 1..6, famliyid list), "pics"
 * (PhotoApi: uid, isprivate, picpath list), "praises" (uid praised picid, time).
 * Tables written: "follows" (uid follows fid, time), "feedback" (uid, msg, time).
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MeApi {
	private static final Store db = StandInServer.store;
	/** roleid 1..6 as FamilYuserManager reads them */
	private static final String[] ROLES = { "father", "mather", "grandpa", "grandma", "grandfather", "grandmother" };

	static void register(Map<String, StandInServer.Api> routes) {
		routes.put("person/getuserinfo", MeApi::userInfo);
		routes.put("person/focusmemsg", MeApi::fans);
		routes.put("person/praisusermsg", MeApi::praiseMessages);
		routes.put("person/userfeedback", MeApi::feedback);
		routes.put("user/getfamilyuser", MeApi::familyUsers);
		routes.put("index/userfocus", MeApi::userFocus);
	}

	/** Header counts, user data and the user's pictures of one kind (act: 0 public, 1 family, 2 private). */
	static Object userInfo(StandInServer.Call call) {
		String uid = call.get("uid");
		Map<String, Object> user = db.first("users", "id", uid);
		if (user == null) {
			return StandInServer.fail("用户不存在");
		}
		List<Map<String, Object>> all = db.find("pics", "uid", uid);
		String act = call.get("act") == null ? "0" : call.get("act");
		List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
		for (int i = all.size() - 1; i >= 0; i--) {
			Map<String, Object> p = all.get(i);
			if (act.equals(text(p.get("isprivate"), "0"))) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("id", text(p.get("id"), ""));
				item.put("uid", uid);
				item.put("famliyid", String.join(",", families(user)));
				item.put("picpath", picpath(p));
				pics.add(item);
			}
		}
		int size = call.getInt("pagesize", 20), from = (call.getInt("page", 1) - 1) * size;
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		u.put("nickname", text(user.get("nickname"), ""));
		u.put("babyname", text(user.get("babyname"), ""));
		u.put("userimg", text(user.get("userimg"), ""));
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("picnum", String.valueOf(all.size()));
		data.put("fansnum", String.valueOf(db.find("follows", "fid", uid).size()));
		data.put("focusnum", String.valueOf(db.find("follows", "uid", uid).size()));
		data.put("user", u);
		data.put("pic", pics.subList(Math.min(from, pics.size()), Math.min(from + size, pics.size())));
		return StandInServer.ok(data);
	}

	/** The users who follow uid (newest first), each with whether uid follows them back. */
	static Object fans(StandInServer.Call call) {
		String uid = call.get("uid");
		List<Object> out = new ArrayList<Object>();
		List<Map<String, Object>> rows = db.find("follows", "fid", uid);
		for (int i = rows.size() - 1; i >= 0; i--) {
			String fan = text(rows.get(i).get("uid"), "");
			Map<String, Object> item = person(fan);
			item.put("userid", fan);
			item.put("focususer", uid);
			item.put("isfocus", following(uid, fan) ? "1" : "0");
			item.put("focustime", text(rows.get(i).get("time"), ""));
			out.add(item);
		}
		return StandInServer.ok(out);
	}


	/** Who praised uid's pictures, newest first. */
	static Object praiseMessages(StandInServer.Call call) {
		String uid = call.get("uid");
		List<Object> out = new ArrayList<Object>();
		List<Map<String, Object>> praises = db.table("praises");
		synchronized (db) {
			praises = new ArrayList<Map<String, Object>>(praises);
		}
		for (int i = praises.size() - 1; i >= 0; i--) {
			Map<String, Object> praise = praises.get(i);
			Map<String, Object> pic = db.first("pics", "id", praise.get("picid"));
			if (pic == null || !uid.equals(text(pic.get("uid"), null))) {
				continue;
			}
			String praiser = text(praise.get("uid"), "");
			Map<String, Object> item = person(praiser);
			item.put("showid", text(pic.get("id"), ""));
			item.put("praid", praiser);
			item.put("praisetime", text(praise.get("time"), ""));
			item.put("picpath", picpath(pic));
			out.add(item);
		}
		return StandInServer.ok(out);
	}

	static Object feedback(StandInServer.Call call) {
		String msg = call.get("msg");
		if (msg == null || msg.trim().isEmpty()) {
			return StandInServer.fail("请输入您的意见");
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("uid", call.get("uid"));
		row.put("msg", msg);
		row.put("time", now());
		db.insert("feedback", row);
		return StandInServer.reply(1, "感谢您的反馈", null);
	}


	/** Per family of uid: the nickname of the member in each role ("" when none). */
	static Object familyUsers(StandInServer.Call call) {
		Map<String, Object> user = db.first("users", "id", call.get("uid"));
		if (user == null) {
			return StandInServer.fail("用户不存在");
		}
		List<Object> out = new ArrayList<Object>();
		for (String fid : families(user)) {
			Map<String, Object> family = new LinkedHashMap<String, Object>();
			for (String role : ROLES) {
				family.put(role, "");
			}
			List<Map<String, Object>> users = db.table("users");
			synchronized (db) {
				users = new ArrayList<Map<String, Object>>(users);
			}
			for (Map<String, Object> member : users) {
				String role = text(member.get("role"), "");
				if (families(member).contains(fid) && role.matches("[1-6]")) {
					family.put(ROLES[Integer.parseInt(role) - 1], text(member.get("nickname"), ""));
				}
			}
			out.add(family);
		}
		return StandInServer.ok(out);
	}

	/** Follow (val "0") or unfollow (val "1") focusid. */
	static Object userFocus(StandInServer.Call call) {
		String uid = call.get("uid");
		String fid = call.get("focusid");
		if (uid == null || fid == null || uid.equals(fid)) {
			return StandInServer.fail("不能关注");
		}
		synchronized (db) {
			if ("1".equals(call.get("val"))) {
				db.table("follows").removeIf(r -> uid.equals(text(r.get("uid"), null)) && fid.equals(text(r.get("fid"), null)));
			} else if (!following(uid, fid)) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("uid", uid);
				row.put("fid", fid);
				row.put("time", now());
				db.insert("follows", row);
			}
		}
		return StandInServer.reply(1, "成功", null);
	}

	private static boolean following(String uid, String fid) {
		for (Map<String, Object> row : db.find("follows", "uid", uid)) {
			if (fid.equals(text(row.get("fid"), null))) {
				return true;
			}
		}
		return false;
	}

	/** uid, nickname, userimg, babyname and famliyid of a user. */
	private static Map<String, Object> person(String uid) {
		Map<String, Object> user = db.first("users", "id", uid);
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("uid", uid);
		item.put("nickname", user == null ? "" : text(user.get("nickname"), ""));
		item.put("userimg", user == null ? "" : text(user.get("userimg"), ""));
		item.put("babyname", user == null ? "" : text(user.get("babyname"), ""));
		item.put("famliyid", user == null ? new ArrayList<String>() : families(user));
		return item;
	}

	/** A user's family ids, stored as a list or as text. */
	static List<String> families(Map<String, Object> user) {
		List<String> out = new ArrayList<String>();
		Object f = user.get("famliyid");
		if (f instanceof List) {
			for (Object o : (List<?>) f) {
				out.add(text(o, ""));
			}
		} else if (f != null && !text(f, "").isEmpty()) {
			out.add(text(f, ""));
		}
		return out;
	}

	/** A picture row's first picture file. */
	private static String picpath(Map<String, Object> pic) {
		Object p = pic.get("picpath");
		if (p instanceof List) {
			p = ((List<?>) p).isEmpty() ? null : ((List<?>) p).get(0);
		}
		return text(p, "");
	}

	private static String text(Object o, String def) {
		if (o instanceof Double && (Double) o == Math.rint((Double) o)) {
			return String.valueOf(((Double) o).longValue());
		}
		return o == null ? def : String.valueOf(o);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
