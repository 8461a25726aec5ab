/*
 * The server stand-in's requests for post details, user pages, people lists and messages (see
 * StandInServer). Tables read: "users" (accounts), "pics" (posted pictures, picpath a list of URLs);
 * tables read and written: "follows" (uid follows fid, time), "praises" (uid praised picid, time),
 * "comments" (uid wrote Base64 content on picid of senduid, time), "reports" (uid reported picid) and
 * "assistant" (messages to uid: title, pushtime). A row whose owner has listed it gets read=1, which
 * the message counts leave out. focus/getlist and person/getuserfans answer with the fields of both
 * generations (gen B: userid, focususer, uid, userimg, babyname, isfocus).
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import com.syretor.ui.Praise;
import com.syretor.ui.Dynamic;

public class PeopleApi {
	static final int PAGE_SIZE = 10;
	static final Store store = StandInServer.store;

	static void register(Map<String, StandInServer.Api> routes) {
		routes.put("show/showpicdetail", PeopleApi::picDetail);
		routes.put("review/addreview", PeopleApi::addReview);
		routes.put("user/userfocus", PeopleApi::userFocus);
		routes.put("user/picreport", PeopleApi::picReport);
		routes.put("user/praiseinc", PeopleApi::praiseInc);
		routes.put("person/getotherpepoleinfo", c -> profile(c.getInt("vid", 0), c.getInt("uid", 0), false));
		routes.put("found/cameradetail", c -> profile(c.getInt("cameraid", 0), c.getInt("uid", 0), true));
		routes.put("index/praiselist", PeopleApi::praiseList);
		routes.put("focus/getlist", PeopleApi::focusList);
		routes.put("person/getuserfans", PeopleApi::fansList);
		routes.put("person/getmypic", PeopleApi::myPics);
		routes.put("found/choise", PeopleApi::choise);
		routes.put("show/cameradetail", PeopleApi::cameraDetail);
		routes.put("message/getmsgcount", PeopleApi::msgCount);
		routes.put("message/getnewfriend", PeopleApi::newFriends);
		routes.put("message/userfavlist", PeopleApi::favList);
		routes.put("message/commentlist", PeopleApi::commentList);
		routes.put("message/assistant", PeopleApi::assistant);
	}

	// ---------------------------------------------------------------- helpers

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static Map<String, Object> user(Object id) {
		return store.first("users", "id", id);
	}

	static String str(Map<String, Object> row, String... fields) {
		if (row != null) {
			for (String f : fields) {
				Object v = row.get(f);
				if (v != null && !String.valueOf(v).isEmpty()) {
					return String.valueOf(v);
				}
			}
		}
		return null;
	}

	static int num(Map<String, Object> row, String field, int def) {
		String v = str(row, field);
		return v == null ? def : (int) Double.parseDouble(v);
	}

	/** gen A role: 1 an ordinary user (also when none is set), other values photographers. */
	static int role(Map<String, Object> user) {
		int r = num(user, "roleid", 1);
		return r == 0 ? 1 : r;
	}

	static String head(Map<String, Object> user) {
		return str(user, "cdnuserimg", "userimg");
	}

	/** A picture row's first picture file. */
	static String picUrl(Map<String, Object> pic) {
		Object p = pic == null ? null : pic.get("picpath");
		if (p instanceof List) {
			return ((List<?>) p).isEmpty() ? null : String.valueOf(((List<?>) p).get(0));
		}
		return p == null ? null : String.valueOf(p);
	}

	/** Rows of a table matching all field/value pairs, newest first. */
	static List<Map<String, Object>> rows(String table, Object... match) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		synchronized (store) {
			for (Map<String, Object> row : store.table(table)) {
				boolean all = true;
				for (int i = 0; i < match.length; i += 2) {
					all &= String.valueOf(match[i + 1]).equals(String.valueOf(row.get(match[i])));
				}
				if (all) {
					out.add(row);
				}
			}
		}
		Collections.reverse(out);
		return out;
	}

	static <T> List<T> page(List<T> all, int page) {
		int from = Math.max(0, (page - 1) * PAGE_SIZE);
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
	}

	static boolean follows(Object uid, Object focusid) {
		return !rows("follows", "uid", uid, "fid", focusid).isEmpty();
	}

	static int unread(List<Map<String, Object>> rows) {
		int n = 0;
		for (Map<String, Object> r : rows) {
			n += "1".equals(String.valueOf(r.get("read"))) ? 0 : 1;
		}
		return n;
	}

	static void markRead(List<Map<String, Object>> rows) {
		synchronized (store) {
			for (Map<String, Object> r : rows) {
				r.put("read", 1);
			}
		}
	}

	/** A picture row as the apps read it (Dynamic), with its poster and whether viewer follows them. */
	static Map<String, Object> dynamic(Map<String, Object> pic, int viewer) {
		Map<String, Object> poster = user(pic.get("uid"));
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("id", pic.get("id"));
		d.put("uid", pic.get("uid"));
		d.put("roleid", role(poster));
		d.put("nickname", str(poster, "nickname"));
		d.put("cdnuserimg", head(poster));
		d.put("parea", str(pic, "parea"));
		d.put("pushtime", str(pic, "time"));
		d.put("cdnpath", picUrl(pic));
		d.put("isfocus", viewer != 0 && follows(viewer, pic.get("uid")) ? 1 : 0);
		return d;
	}

	/** Who did something (Praise / Focus / Fans / Comment share these), as seen by viewer. */
	static Map<String, Object> person(Map<String, Object> u, int viewer) {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		p.put("nickname", str(u, "nickname"));
		p.put("cdnuserimg", head(u));
		p.put("userimg", head(u));
		p.put("babyname", str(u, "babyname"));
		p.put("roleid", role(u));
		p.put("isfocus", u != null && follows(viewer, u.get("id")) ? 1 : 0);
		p.put("famliyid", u == null ? new ArrayList<String>() : MeApi.families(u));
		return p;
	}

	static Map<String, Object> comment(Map<String, Object> c) {
		Map<String, Object> out = person(user(c.get("uid")), 0);
		out.put("userid", c.get("uid"));
		out.put("content", c.get("content"));
		out.put("commentime", c.get("time"));
		Map<String, Object> pic = store.first("pics", "id", c.get("picid"));
		out.put("cdnpath", picUrl(pic));
		return out;
	}

	// ---------------------------------------------------------------- post detail

	static Object picDetail(StandInServer.Call c) {
		Map<String, Object> pic = store.first("pics", "id", c.get("pid"));
		if (pic == null) {
			return StandInServer.fail("图片不存在");
		}
		List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : page(rows("comments", "picid", pic.get("id")), c.getInt("page", 1))) {
			comments.add(comment(row));
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("headinfo", dynamic(pic, c.getInt("uid", 0)));
		data.put("commlist", comments);
		return StandInServer.ok(data);
	}

	static Object addReview(StandInServer.Call c) {
		Map<String, Object> pic = store.first("pics", "id", c.get("pid"));
		String content = c.get("content");
		if (user(c.get("uid")) == null) {
			return StandInServer.fail("请先登录");
		}
		if (pic == null) {
			return StandInServer.fail("图片不存在");
		}
		if (content == null || content.trim().isEmpty()) {
			return StandInServer.fail("评论内容不能为空");
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("picid", pic.get("id"));
		row.put("uid", c.getInt("uid", 0));
		row.put("senduid", pic.get("uid"));
		row.put("content", content);
		row.put("time", now());
		store.insert("comments", row);
		return StandInServer.reply(1, "评论成功", null);
	}

	/** Follows focusid, or stops following when uid already does. */
	static Object userFocus(StandInServer.Call c) {
		int uid = c.getInt("uid", 0);
		int focusid = c.getInt("focusid", 0);
		if (user(uid) == null) {
			return StandInServer.fail("请先登录");
		}
		if (user(focusid) == null) {
			return StandInServer.fail("用户不存在");
		}
		if (uid == focusid) {
			return StandInServer.fail("不能关注自己");
		}
		List<Map<String, Object>> had = rows("follows", "uid", uid, "fid", focusid);
		if (!had.isEmpty()) {
			synchronized (store) {
				store.table("follows").removeAll(had);
			}
			return StandInServer.reply(1, "已取消关注", null);
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("uid", String.valueOf(uid));
		row.put("fid", String.valueOf(focusid));
		row.put("time", now());
		store.insert("follows", row);
		return StandInServer.reply(1, "关注成功", null);
	}

	static Object picReport(StandInServer.Call c) {
		int uid = c.getInt("uid", 0);
		Map<String, Object> pic = store.first("pics", "id", c.get("picid"));
		if (user(uid) == null) {
			return StandInServer.fail("请先登录");
		}
		if (pic == null) {
			return StandInServer.fail("图片不存在");
		}
		if (!rows("reports", "uid", uid, "picid", pic.get("id")).isEmpty()) {
			return StandInServer.fail("你已经举报过这张图片");
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("uid", uid);
		row.put("picid", pic.get("id"));
		row.put("time", now());
		store.insert("reports", row);
		// 小助手告诉举报人已收到
		Map<String, Object> msg = new LinkedHashMap<String, Object>();
		msg.put("uid", uid);
		msg.put("title", "你对图片 " + pic.get("id") + " 的举报已收到，我们会尽快处理");
		msg.put("pushtime", now());
		store.insert("assistant", msg);
		return StandInServer.reply(1, "举报成功", null);
	}

	static Object praiseInc(StandInServer.Call c) {
		int uid = c.getInt("uid", 0);
		Map<String, Object> pic = store.first("pics", "id", c.get("picid"));
		if (user(uid) == null) {
			return StandInServer.fail("请先登录");
		}
		if (pic == null) {
			return StandInServer.fail("图片不存在");
		}
		if (!rows("praises", "uid", uid, "picid", pic.get("id")).isEmpty()) {
			return StandInServer.fail("你已经赞过了");
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("uid", String.valueOf(uid));
		row.put("picid", pic.get("id"));
		row.put("time", now());
		store.insert("praises", row);
		return StandInServer.reply(1, "赞成功", null);
	}

	// ---------------------------------------------------------------- user pages and lists

	static Object profile(int id, int viewer, boolean camera) {
		Map<String, Object> u = user(id);
		if (u == null) {
			return StandInServer.fail("用户不存在");
		}
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		p.put("id", id);
		p.put("nickname", str(u, "nickname"));
		p.put("remark", str(u, "remark"));
		p.put("userimg", head(u));
		p.put("roleid", role(u));
		p.put("focuscount", rows("follows", "uid", id).size());
		p.put("isfocus", viewer != 0 && follows(viewer, id) ? 1 : 0);
		if (camera || role(u) != 1) { // a photographer's user data carries the city served
			p.put("servicecity", str(u, "servicecity", "city"));
		}
		return StandInServer.ok(p);
	}

	static Object praiseList(StandInServer.Call c) {
		int viewer = c.getInt("uid", 0);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> pr : page(rows("praises", "picid", c.get("picid")), c.getInt("page", 1))) {
			Map<String, Object> p = person(user(pr.get("uid")), viewer);
			p.put("id", pr.get("id"));
			p.put("praid", pr.get("uid"));
			p.put("showid", pr.get("picid"));
			p.put("uid", pr.get("uid"));
			p.put("ptime", pr.get("time"));
			out.add(p);
		}
		return StandInServer.ok(out);
	}

	static Object focusList(StandInServer.Call c) {
		int uid = c.getInt("uid", 0);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : rows("follows", "uid", uid)) {
			Map<String, Object> p = person(user(f.get("fid")), uid);
			p.put("uid", f.get("fid"));
			p.put("userid", uid);
			p.put("focususer", f.get("fid"));
			p.put("isFacus", 1);
			p.put("focustime", f.get("time"));
			out.add(p);
		}
		return StandInServer.ok(out);
	}

	static Object fansList(StandInServer.Call c) {
		int uid = c.getInt("uid", 0);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : rows("follows", "fid", uid)) {
			Map<String, Object> p = person(user(f.get("uid")), uid);
			p.put("userid", f.get("uid"));
			p.put("uid", f.get("uid"));
			p.put("focususer", uid);
			p.put("focustime", f.get("time"));
			out.add(p);
		}
		return StandInServer.ok(out);
	}

	static Object myPics(StandInServer.Call c) {
		int uid = c.getInt("uid", 0);
		List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> pic : page(rows("pics", "uid", uid), c.getInt("page", 1))) {
			pics.add(dynamic(pic, uid));
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("piclist", pics);
		return StandInServer.ok(data);
	}

	/** Featured: the most praised pictures first, newer first among equals. */
	static Object choise(StandInServer.Call c) {
		List<Map<String, Object>> pics = rows("pics");
		final Map<Object, Integer> praised = new LinkedHashMap<Object, Integer>();
		for (Map<String, Object> pic : pics) {
			praised.put(pic.get("id"), rows("praises", "picid", pic.get("id")).size());
		}
		List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(pics);
		Collections.sort(sorted, (a, b) -> praised.get(b.get("id")) - praised.get(a.get("id")));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> pic : page(sorted, c.getInt("page", 1))) {
			out.add(dynamic(pic, 0));
		}
		return StandInServer.ok(out);
	}

	/** The photos of one post (a work may hold several). */
	static Object cameraDetail(StandInServer.Call c) {
		Map<String, Object> pic = store.first("pics", "id", c.get("picid"));
		if (pic == null) {
			return StandInServer.fail("图片不存在");
		}
		List<String> urls = new ArrayList<String>();
		Object p = pic.get("picpath");
		for (Object u : p instanceof List ? (List<?>) p : Collections.singletonList(p)) {
			urls.add(String.valueOf(u));
		}
		return StandInServer.ok(urls);
	}

	// ---------------------------------------------------------------- messages

	static List<Map<String, Object>> praisesOf(int uid) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> pr : rows("praises")) {
			Map<String, Object> pic = store.first("pics", "id", pr.get("picid"));
			if (pic != null && String.valueOf(uid).equals(str(pic, "uid"))
					&& !String.valueOf(uid).equals(str(pr, "uid"))) {
				out.add(pr);
			}
		}
		return out;
	}

	static List<Map<String, Object>> commentsOf(int uid) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> cm : rows("comments", "senduid", uid)) {
			if (!String.valueOf(uid).equals(String.valueOf(cm.get("uid")))) {
				out.add(cm);
			}
		}
		return out;
	}

	static Object msgCount(StandInServer.Call c) {
		int uid = c.getInt("uid", 0);
		Map<String, String> data = new LinkedHashMap<String, String>();
		data.put("newfriendcount", String.valueOf(unread(rows("follows", "fid", uid))));
		data.put("newfavcount", String.valueOf(unread(praisesOf(uid))));
		data.put("newcommentcount", String.valueOf(unread(commentsOf(uid))));
		List<Map<String, Object>> helper = rows("assistant", "uid", uid);
		data.put("assistant", helper.isEmpty() ? null : str(helper.get(0), "title"));
		return StandInServer.ok(data);
	}

	static Object newFriends(StandInServer.Call c) {
		int uid = c.getInt("uid", 0);
		List<Map<String, Object>> fans = rows("follows", "fid", uid);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : fans) {
			Map<String, Object> p = person(user(f.get("uid")), uid);
			p.put("uid", f.get("uid"));
			p.put("focustime", f.get("time"));
			out.add(p);
		}
		markRead(fans);
		return StandInServer.ok(out);
	}

	static Object favList(StandInServer.Call c) {
		int uid = c.getInt("uid", 0);
		List<Map<String, Object>> praises = praisesOf(uid);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> pr : praises) {
			Map<String, Object> p = person(user(pr.get("uid")), uid);
			p.put("id", pr.get("id"));
			p.put("praid", pr.get("uid"));
			p.put("praisetime", pr.get("time"));
			p.put("cdnpath", picUrl(store.first("pics", "id", pr.get("picid"))));
			out.add(p);
		}
		markRead(praises);
		return StandInServer.ok(out);
	}

	static Object commentList(StandInServer.Call c) {
		List<Map<String, Object>> comments = commentsOf(c.getInt("uid", 0));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> cm : comments) {
			out.add(comment(cm));
		}
		markRead(comments);
		return StandInServer.ok(out);
	}

	static Object assistant(StandInServer.Call c) {
		List<Map<String, Object>> msgs = rows("assistant", "uid", c.getInt("uid", 0));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : msgs) {
			Map<String, Object> o = new LinkedHashMap<String, Object>();
			o.put("title", m.get("title"));
			o.put("pushtime", m.get("pushtime"));
			out.add(o);
		}
		markRead(msgs);
		return StandInServer.ok(out);
	}
}
