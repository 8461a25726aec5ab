/*
 * The server stand-in's growth diary requests (see StandInServer): each family's growth stages and
 * their photos. A photo's stage follows from its shooting time and the baby's birthday (or is given, for
 * addgrow); a stage's album box keeps a title and a cover photo.
 * Tables read: "users" (id, babybirthday, famliyid). Tables written: "growphotos" (family, uid, step,
 * babyimg, ctime), "growboxes" (family, step, title, pid).
 */
package standin;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GrowthApi {
	private static final Store db = StandInServer.store;
	/** The stages in order; a stage's number is its index + 1. */
	static final String[] STEPS = { "出生", "满月", "百天", "半岁", "一岁", "二岁", "三岁", "四岁", "五岁", "六岁" };

	static void register(Map<String, StandInServer.Api> routes) {
		routes.put("grow/growlist", GrowthApi::growList);
		routes.put("grow/picdetail", GrowthApi::picDetail);
		routes.put("grow/addautophoto", GrowthApi::addAutoPhoto);
		routes.put("grow/addgrow", GrowthApi::addGrow);
		routes.put("grow/readphotobox", GrowthApi::readPhotoBox);
		routes.put("grow/savephotobox", GrowthApi::savePhotoBox);
		routes.put("grow/delepid", GrowthApi::delePid);
		routes.put("grow/editctime", GrowthApi::editCtime);
	}

	/** The stages the baby has reached by today and every stage holding photos, in order. */
	static Object growList(StandInServer.Call call) {
		Map<String, Object> user = db.first("users", "id", call.get("uid"));
		if (user == null) {
			return StandInServer.fail("用户不存在");
		}
		Date birthday = parse(text(user.get("babybirthday")));
		int reached = birthday == null ? 0 : stepOf(birthday, new Date());
		List<Object> out = new ArrayList<Object>();
		for (int n = 1; n <= STEPS.length; n++) {
			List<Map<String, Object>> photos = photos(family(user), n);
			if (n > reached && photos.isEmpty()) {
				continue;
			}
			Map<String, Object> box = box(family(user), n);
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("stepname", STEPS[n - 1]);
			item.put("number", String.valueOf(n));
			item.put("imgdate", photos.isEmpty() ? "" : text(photos.get(0).get("ctime")).split(" ")[0]);
			item.put("title", box == null ? "" : text(box.get("title")));
			item.put("faceimg", cover(family(user), n, photos));
			out.add(item);
		}
		return StandInServer.ok(out);
	}

	/** The photos of one stage (by name or number), newest first. */
	static Object picDetail(StandInServer.Call call) {
		Map<String, Object> user = db.first("users", "id", call.get("uid"));
		int n = step(call.get("step"));
		if (user == null || n == 0) {
			return StandInServer.fail(user == null ? "用户不存在" : "没有这个成长阶段");
		}
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> p : photos(family(user), n)) {
			out.add(photo(p));
		}
		return StandInServer.ok(out);
	}

	/** Stores upfile0, upfile1, ... each in the stage its shooting time (ctime[i], default now) gives. */
	static Object addAutoPhoto(StandInServer.Call call) {
		Map<String, Object> user = db.first("users", "id", call.get("uid"));
		if (user == null) {
			return StandInServer.fail("用户不存在");
		}
		Date birthday = parse(text(user.get("babybirthday")));
		if (birthday == null) {
			return StandInServer.fail("请先填写宝宝生日");
		}
		List<?> ctimes = call.get("ctime") == null ? new ArrayList<Object>() : new Gson().fromJson(call.get("ctime"), List.class);
		List<Object[]> adds = new ArrayList<Object[]>();
		for (int i = 0; call.files.containsKey("upfile" + i); i++) {
			String ctime = ctimes.size() > i ? text(ctimes.get(i)) : now();
			Date shot = parse(ctime);
			if (shot == null || shot.before(birthday)) {
				return StandInServer.fail(shot == null ? "拍摄时间有误" : "拍摄时间早于宝宝生日");
			}
			adds.add(new Object[] { call.files.get("upfile" + i), ctime, stepOf(birthday, shot) });
		}
		if (adds.isEmpty()) {
			return StandInServer.fail("请选择照片");
		}
		for (Object[] a : adds) {
			insert(user, (Integer) a[2], (String) a[0], (String) a[1]);
		}
		return StandInServer.reply(1, "上传成功", null);
	}

	/** Stores upfile in the given stage, shot at ctime (default now). */
	static Object addGrow(StandInServer.Call call) {
		Map<String, Object> user = db.first("users", "id", call.get("uid"));
		int n = step(call.get("step"));
		String ctime = call.get("ctime") == null || call.get("ctime").isEmpty() ? now() : call.get("ctime");
		if (user == null || n == 0 || parse(ctime) == null || !call.files.containsKey("upfile")) {
			return StandInServer.fail(user == null ? "用户不存在" : n == 0 ? "没有这个成长阶段"
					: parse(ctime) == null ? "拍摄时间有误" : "请选择照片");
		}
		insert(user, n, call.files.get("upfile"), ctime);
		return StandInServer.reply(1, "添加成功", null);
	}

	/** A stage's album box (step: the album's number): {info:{title, faceimg}, list:[{babyimg, pid}]}. */
	static Object readPhotoBox(StandInServer.Call call) {
		Map<String, Object> user = db.first("users", "id", call.get("uid"));
		int n = album(call.get("step"));
		if (user == null || n == 0) {
			return StandInServer.fail(user == null ? "用户不存在" : "没有这个成长阶段");
		}
		List<Map<String, Object>> photos = photos(family(user), n);
		Map<String, Object> box = box(family(user), n);
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("title", box == null ? STEPS[n - 1] : text(box.get("title")));
		info.put("faceimg", cover(family(user), n, photos));
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> p : photos) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("babyimg", text(p.get("babyimg")));
			item.put("pid", text(p.get("id")));
			list.add(item);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("info", info);
		data.put("list", list);
		return StandInServer.reply(1, "读取成功", data);
	}

	/** Saves a stage's album title and, when pid is given, its cover (a photo of that stage). */
	static Object savePhotoBox(StandInServer.Call call) {
		Map<String, Object> user = db.first("users", "id", call.get("uid"));
		int n = album(call.get("step"));
		if (user == null || n == 0) {
			return StandInServer.fail(user == null ? "用户不存在" : "没有这个成长阶段");
		}
		String pid = call.get("pid");
		Map<String, Object> p = pid == null ? null : db.first("growphotos", "id", pid);
		if (pid != null && (p == null || !family(user).equals(p.get("family")) || !p.get("step").equals(n))) {
			return StandInServer.fail("封面照片不在此相册");
		}
		Map<String, Object> box = box(family(user), n);
		if (box == null) {
			box = new LinkedHashMap<String, Object>();
			box.put("family", family(user));
			box.put("step", n);
			db.insert("growboxes", box);
		}
		box.put("title", call.get("title") == null ? "" : call.get("title"));
		if (pid != null) {
			box.put("pid", pid);
		}
		return StandInServer.reply(1, "保存成功", null);
	}

	/** Deletes photo pid (of stage gid, when given). */
	static Object delePid(StandInServer.Call call) {
		Map<String, Object> p = db.first("growphotos", "id", call.get("pid"));
		String gid = call.get("gid");
		if (p == null || gid != null && !gid.isEmpty() && step(gid) != (Integer) p.get("step")) {
			return StandInServer.fail("照片不存在");
		}
		synchronized (db) {
			db.table("growphotos").remove(p);
		}
		return StandInServer.reply(1, "删除成功", null);
	}

	/** Changes photo pid's shooting time; the photo moves to the stage the new time gives. */
	static Object editCtime(StandInServer.Call call) {
		Map<String, Object> p = db.first("growphotos", "id", call.get("pid"));
		Map<String, Object> user = p == null ? null : db.first("users", "id", p.get("uid"));
		Date birthday = user == null ? null : parse(text(user.get("babybirthday")));
		Date shot = parse(call.get("ctime"));
		if (p == null || shot == null || birthday != null && shot.before(birthday)) {
			return StandInServer.fail(p == null ? "照片不存在" : "拍摄时间有误");
		}
		p.put("ctime", call.get("ctime"));
		if (birthday != null) {
			p.put("step", stepOf(birthday, shot));
		}
		return StandInServer.reply(1, "修改成功", null);
	}

	// 阶段：不满 30 天为出生，不满 100 天为满月，不满半岁为百天，不满一岁为半岁，其后按周岁，六岁及以上为六岁
	static int stepOf(Date birthday, Date shot) {
		long days = (shot.getTime() - birthday.getTime()) / 86400000L;
		if (days < 0) {
			return 0;
		}
		Calendar b = Calendar.getInstance(), s = Calendar.getInstance();
		b.setTime(birthday);
		s.setTime(shot);
		int months = (s.get(Calendar.YEAR) - b.get(Calendar.YEAR)) * 12 + s.get(Calendar.MONTH) - b.get(Calendar.MONTH)
				- (s.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH) ? 1 : 0);
		if (days < 30) {
			return 1;
		} else if (days < 100) {
			return 2;
		} else if (months < 6) {
			return 3;
		} else if (months < 12) {
			return 4;
		}
		return Math.min(months / 12 + 4, STEPS.length);
	}

	/** A stage's number from its name or number, 0 if there is no such stage. */
	static int step(String step) {
		for (int i = 0; step != null && i < STEPS.length; i++) {
			if (step.equals(STEPS[i]) || step.equals(String.valueOf(i + 1))) {
				return i + 1;
			}
		}
		return 0;
	}

	/** An album's stage from its number alone, 0 if there is no such album. */
	static int album(String number) {
		return number != null && number.matches("\\d+") ? step(number) : 0;
	}

	/** The family whose diary the user keeps: the user's first family, else the user alone. */
	static String family(Map<String, Object> user) {
		List<String> families = MeApi.families(user);
		return families.isEmpty() ? "u" + text(user.get("id")) : families.get(0);
	}

	/** A family's photos of one stage, newest shooting time first. */
	static List<Map<String, Object>> photos(String family, int step) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : db.find("growphotos", "family", family)) {
			if (p.get("step").equals(step)) {
				out.add(p);
			}
		}
		Collections.sort(out, (x, y) -> Long.compare(parse(text(y.get("ctime"))).getTime(),
				parse(text(x.get("ctime"))).getTime()));
		return out;
	}

	static Map<String, Object> box(String family, int step) {
		for (Map<String, Object> b : db.find("growboxes", "family", family)) {
			if (b.get("step").equals(step)) {
				return b;
			}
		}
		return null;
	}

	/** The box's chosen cover while that photo is still in the stage, else the newest photo. */
	static String cover(String family, int step, List<Map<String, Object>> photos) {
		Map<String, Object> box = box(family, step);
		for (Map<String, Object> p : photos) {
			if (box != null && text(p.get("id")).equals(text(box.get("pid")))) {
				return text(p.get("babyimg"));
			}
		}
		return photos.isEmpty() ? "" : text(photos.get(0).get("babyimg"));
	}

	static void insert(Map<String, Object> user, int step, String babyimg, String ctime) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("family", family(user));
		row.put("uid", text(user.get("id")));
		row.put("step", step);
		row.put("babyimg", babyimg);
		row.put("ctime", ctime);
		db.insert("growphotos", row);
	}

	static Map<String, Object> photo(Map<String, Object> p) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("pid", text(p.get("id")));
		item.put("babyimg", text(p.get("babyimg")));
		item.put("ctime", text(p.get("ctime")));
		return item;
	}

	/** A date as "yyyy-M-d", "yyyy-M-d H:m:s" or Unix seconds; null if it is none of these. */
	static Date parse(String s) {
		if (s == null || s.trim().isEmpty()) {
			return null;
		}
		s = s.trim();
		if (s.matches("\\d{9,11}")) {
			return new Date(Long.parseLong(s) * 1000L);
		}
		for (String f : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" }) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(f);
				format.setLenient(false);
				return format.parse(s);
			} catch (ParseException e) {
				// 试下一种格式
			}
		}
		return null;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String text(Object o) {
		if (o instanceof Double && (Double) o == Math.floor((Double) o)) {
			return String.valueOf(((Double) o).longValue());
		}
		return o == null ? "" : String.valueOf(o);
	}
}
