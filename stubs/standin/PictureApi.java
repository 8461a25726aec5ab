/*
 * The server stand-in's feed and picture requests (see StandInServer), gen B forms: the featured feed
 * (index/getbabyshow: public pictures, newest first), the followed feed (focus/getfocususershow: public
 * pictures of the users uid follows), a picture's detail (index/getpicdetail), praise once per user
 * (index/praiseinc) and report (index/picreport), which take the same fields as the gen A forms kept
 * by PeopleApi. index/praiselist is PeopleApi's, index/userfocus MeApi's.
 * Tables read: "pics" (PhotoApi's rows: uid, title, isprivate, picpath list, jsonmark, time),
 * "users", "praises" (picid, uid) and "follows" (uid follows fid). On first use it adds the users and
 * pictures of seed-pics.json (each picture a stored PNG of one colour).
 */
package standin;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class PictureApi {
	private static final Store db = StandInServer.store;
	private static boolean seeded;

	static void register(Map<String, StandInServer.Api> routes) {
		routes.put("index/getbabyshow", c -> feed(c, false));
		routes.put("focus/getfocususershow", c -> feed(c, true));
		routes.put("index/getpicdetail", PictureApi::detail);
		routes.put("index/praiseinc", c -> PeopleApi.praiseInc(seed(c)));
		routes.put("index/picreport", c -> PeopleApi.picReport(seed(c)));
	}

	/** One page (page from 1, pagesize rows) of the public pictures, newest first; only followed posters' if followed. */
	static Object feed(StandInServer.Call c, boolean followed) throws IOException {
		seed(c);
		String viewer = c.get("uid");
		List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
		synchronized (db) {
			for (Map<String, Object> pic : db.table("pics")) {
				if ("0".equals(text(pic.get("isprivate"), "0")) && (!followed || follows(viewer, pic.get("uid")))) {
					pics.add(0, pic);
				}
			}
		}
		int size = c.getInt("pagesize", 20), from = (c.getInt("page", 1) - 1) * size;
		List<Object> out = new ArrayList<Object>();
		for (int i = Math.max(0, from); i < Math.min(pics.size(), from + size); i++) {
			out.add(show(pics.get(i), viewer));
		}
		return StandInServer.ok(out);
	}

	/** A picture as the feeds read it (CuteShowEntity). */
	static Map<String, Object> show(Map<String, Object> pic, String viewer) {
		Map<String, Object> user = db.first("users", "id", pic.get("uid"));
		List<Map<String, Object>> praises = db.find("praises", "picid", pic.get("id"));
		List<String> heads = new ArrayList<String>();
		for (Map<String, Object> praise : praises) {
			heads.add(head(db.first("users", "id", praise.get("uid"))));
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", text(pic.get("id"), ""));
		row.put("uid", text(pic.get("uid"), ""));
		row.put("title", text(pic.get("title"), ""));
		row.put("click", text(pic.get("click"), "0"));
		row.put("isprivate", text(pic.get("isprivate"), "0"));
		row.put("ispraise", praised(viewer, pic) ? "1" : "0");
		row.put("praise", String.valueOf(praises.size()));
		row.put("nickname", text(user == null ? null : user.get("nickname"), ""));
		row.put("babyname", text(user == null ? null : user.get("babyname"), ""));
		row.put("babybirthday", text(user == null ? null : user.get("babybirthday"), ""));
		row.put("userimg", head(user));
		row.put("picpath", pictures(pic).isEmpty() ? "" : pictures(pic).get(0));
		row.put("userHead", heads);
		row.put("focus", follows(viewer, pic.get("uid")) ? "1" : "0");
		row.put("jsonmark", pic.get("jsonmark") instanceof List ? pic.get("jsonmark") : new ArrayList<Object>());
		row.put("famliyid", user == null ? new ArrayList<String>() : MeApi.families(user));
		return row;
	}

	/** pid's pictures, text, poster, and whether uid follows the poster and has praised it. */
	static Object detail(StandInServer.Call c) throws IOException {
		seed(c);
		Map<String, Object> pic = db.first("pics", "id", c.get("pid"));
		if (pic == null) {
			return StandInServer.fail("图片不存在");
		}
		String viewer = c.get("uid");
		Map<String, Object> user = db.first("users", "id", pic.get("uid"));
		Map<String, Object> poster = new LinkedHashMap<String, Object>();
		poster.put("nickname", text(user == null ? null : user.get("nickname"), ""));
		poster.put("userimg", head(user));
		poster.put("babyname", text(user == null ? null : user.get("babyname"), ""));
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("title", text(pic.get("title"), ""));
		data.put("uid", text(pic.get("uid"), ""));
		data.put("isfocus", follows(viewer, pic.get("uid")) ? "1" : "0");
		data.put("ispriase", praised(viewer, pic) ? "1" : "0");
		data.put("pushtime", text(pic.get("time"), ""));
		data.put("user", poster);
		data.put("groupic", pictures(pic));
		return StandInServer.ok(data);
	}

	private static boolean praised(String viewer, Map<String, Object> pic) {
		for (Map<String, Object> praise : db.find("praises", "picid", pic.get("id"))) {
			if (text(praise.get("uid"), "").equals(viewer)) {
				return true;
			}
		}
		return false;
	}

	/** Whether uid follows fid ("follows", written by both generations' follow requests). */
	private static boolean follows(String uid, Object fid) {
		return uid != null && PeopleApi.follows(uid, fid);
	}

	private static List<String> pictures(Map<String, Object> pic) {
		List<String> out = new ArrayList<String>();
		Object p = pic.get("picpath");
		for (Object o : p instanceof List ? (List<?>) p : java.util.Collections.singletonList(p)) {
			if (o != null && !String.valueOf(o).isEmpty()) {
				out.add(String.valueOf(o));
			}
		}
		return out;
	}

	private static String head(Map<String, Object> user) {
		if (user == null) {
			return "";
		}
		String cdn = text(user.get("cdnuserimg"), "");
		return cdn.isEmpty() ? text(user.get("userimg"), "") : cdn;
	}

	private static String text(Object o, String def) {
		if (o instanceof Double && (Double) o == Math.rint((Double) o)) {
			return String.valueOf(((Double) o).longValue());
		}
		return o == null ? def : String.valueOf(o);
	}

	/** Adds seed-pics.json's users and pictures once; returns the call. */
	@SuppressWarnings("unchecked")
	static synchronized StandInServer.Call seed(StandInServer.Call c) throws IOException {
		File file = new File(System.getProperty("user.dir"), "stubs/standin/seed-pics.json");
		if (seeded || !file.exists()) {
			return c;
		}
		seeded = true;
		Map<String, List<Map<String, Object>>> seed = new Gson().fromJson(
				new String(Files.readAllBytes(file.toPath()), "UTF-8"), Map.class);
		List<Object> uids = new ArrayList<Object>();
		for (Map<String, Object> u : seed.get("users")) {
			Map<String, Object> user = new LinkedHashMap<String, Object>(u);
			user.put("userimg", png(String.valueOf(user.remove("color"))));
			user.put("cdnuserimg", user.get("userimg"));
			user.put("famliyid", new ArrayList<String>());
			user.put("role", "0");
			user.put("roleid", 0);
			uids.add(db.insert("users", user).get("id"));
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		for (Map<String, Object> p : seed.get("pics")) {
			Map<String, Object> pic = new LinkedHashMap<String, Object>();
			pic.put("uid", String.valueOf(uids.get(((Number) p.get("user")).intValue())));
			pic.put("title", p.get("title"));
			pic.put("isprivate", p.get("isprivate"));
			List<String> urls = new ArrayList<String>();
			urls.add(png(String.valueOf(p.get("color"))));
			pic.put("picpath", urls);
			pic.put("jsonmark", new ArrayList<Object>());
			pic.put("fid", new ArrayList<Object>());
			pic.put("time", time);
			db.insert("pics", pic);
		}
		return c;
	}

	/** A stored 120x120 PNG of one colour (RRGGBB); its URL. */
	private static String png(String rgb) throws IOException {
		BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(new Color(Integer.parseInt(rgb, 16)));
		g.fillRect(0, 0, 120, 120);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return StandInServer.saveFile(rgb + ".png", out.toByteArray());
	}
}
