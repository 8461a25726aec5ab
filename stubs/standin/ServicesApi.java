/*
 * The server stand-in's requests for photographers, booking and orders, circles, "mama said" articles
 * and goods (see StandInServer).
 * Tables: "users" (photographers are users with roleid 2: city, cameraprice, product, tel, hours:
 * their working hours, facecdnimg), "pics" (their works: uid, title, parea, picpath list, time),
 * "orders" (uid, cameraid, substime "yyyy-MM-dd H:00:00", orderstatus 1 new, 2 cancelled, 3 taken
 * on, 4 photos sent, 5 done; paystatus 0 unpaid), "circletypes", "circles" (tid, members: user ids;
 * a join also makes the user a member of the chat group of the circle's id),
 * "essays" (tid), "articles" (favnum, views, items: open_iids), "procates", "goods" (cateid).
 * Photographers, circles, essays, articles and goods are seeded once from seed-services.json (nothing
 * in the app creates them); their pictures are stored as files and served like uploads.
 */
package standin;

import com.easemob.chat.EMGroupManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class ServicesApi {
	private static final Store store = StandInServer.store;
	/** The merchant's signing key, made when the server starts (PKCS#8, Base64). */
	static final String PAY_KEY;
	static {
		try {
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(1024);
			PAY_KEY = Base64.getEncoder().encodeToString(gen.generateKeyPair().getPrivate().getEncoded());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
	private static boolean seeded;

	static void register(Map<String, StandInServer.Api> routes) {
		routes.put("found/foundcamera", seeded(ServicesApi::foundCamera));
		routes.put("show/cameraman", seeded(ServicesApi::cameraMan));
		routes.put("subscribe/addsub", seeded(ServicesApi::freeHours));
		routes.put("subscribe/addsub2", seeded(ServicesApi::offer));
		routes.put("subscribe/temporder", seeded(ServicesApi::tempOrder));
		routes.put("order/orderlist", seeded(ServicesApi::orderList));
		routes.put("order/changestatus", seeded(ServicesApi::changeStatus));
		routes.put("circle/essaylist", seeded(c -> StandInServer.ok(page(store.find("essays", "tid", c.get("tid")), c, 10))));
		routes.put("circle/circlelist", seeded(c -> circles(store.find("circles", "tid", c.get("tid")), c.get("uid"), null)));
		routes.put("circle/getmygroup", seeded(ServicesApi::myCircles));
		routes.put("circle/addusertocircle", seeded(ServicesApi::joinCircle));
		routes.put("taobao/mumsaylist", seeded(c -> StandInServer.ok(page(store.table("articles"), c, 10))));
		routes.put("taobao/mumdetail", seeded(ServicesApi::articlePage));
		routes.put("taobao/sharemumsay", seeded(ServicesApi::articlePage));
		routes.put("taobao/mumstat", seeded(c -> count(article(c.get("mid")), "views", 1)));
		routes.put("taobao/mumsayfav", seeded(ServicesApi::articleFav));
		routes.put("taobao/procate", seeded(c -> StandInServer.ok(store.table("procates"))));
		routes.put("taobao/catelist", seeded(c -> StandInServer.ok(page(store.find("goods", "cateid", c.get("cateid")), c, 6))));
	}

	// ---------------------------------------------------------------- photographers

	static List<Map<String, Object>> photographers() {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> u : store.find("users", "roleid", 2)) {
			if (u.get("cameraprice") != null) {
				out.add(u);
			}
		}
		return out;
	}

	static Object foundCamera(StandInServer.Call c) {
		String city = c.get("city") == null ? "" : c.get("city");
		List<Map<String, Object>> near = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> u : photographers()) {
			if (city.isEmpty() || city.contains(String.valueOf(u.get("city")))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("id", u.get("id"));
				row.put("nickname", u.get("nickname"));
				row.put("countshow", store.find("pics", "uid", u.get("id")).size());
				row.put("countorder", store.find("orders", "cameraid", u.get("id")).size());
				row.put("facecdnimg", u.get("facecdnimg"));
				row.put("cdnuserimg", u.get("cdnuserimg"));
				near.add(row);
			}
		}
		return StandInServer.ok(page(near, c, 10));
	}

	@SuppressWarnings("unchecked")
	static Object cameraMan(StandInServer.Call c) {
		Map<String, Object> pic = store.first("pics", "id", c.get("pid"));
		Map<String, Object> man = pic == null ? null : store.first("users", "id", pic.get("uid"));
		if (man == null) {
			return StandInServer.fail("作品不存在");
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("title", pic.get("title"));
		out.put("nickname", man.get("nickname"));
		out.put("pushtime", pic.get("time"));
		out.put("parea", pic.get("parea"));
		boolean follows = false;
		for (Map<String, Object> f : store.find("follows", "uid", c.get("uid"))) {
			follows |= String.valueOf(f.get("fid")).equals(String.valueOf(man.get("id")));
		}
		out.put("isfocus", follows ? 1 : 0);
		out.put("cdnuserimg", man.get("cdnuserimg"));
		out.put("uid", man.get("id"));
		List<Map<String, Object>> detail = new ArrayList<Map<String, Object>>();
		for (Object path : (List<Object>) pic.get("picpath")) {
			detail.add(map("picpath", path));
		}
		out.put("picdetail", detail);
		return StandInServer.ok(out);
	}

	// ---------------------------------------------------------------- booking and orders

	/** "yyyy-MM-dd H:00:00", the form the client sends a booked hour in. */
	static String slot(String day, int hour) {
		return day + " " + hour + ":00:00";
	}

	static boolean taken(Object cameraid, String slot) {
		for (Map<String, Object> o : store.find("orders", "cameraid", cameraid)) {
			if (slot.equals(o.get("substime")) && !"2".equals(String.valueOf(o.get("orderstatus")))) {
				return true;
			}
		}
		return false;
	}

	/** The photographer's hours of one day (nowday as Date.toString writes it): taken or past hours can't be booked. */
	@SuppressWarnings("unchecked")
	static Object freeHours(StandInServer.Call c) throws Exception {
		Map<String, Object> man = store.first("users", "id", c.get("cameraid"));
		if (man == null || man.get("hours") == null) {
			return StandInServer.fail("摄影师不存在");
		}
		Date day = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(c.get("nowday"));
		String date = new SimpleDateFormat("yyyy-MM-dd").format(day);
		Calendar now = Calendar.getInstance();
		boolean today = date.equals(new SimpleDateFormat("yyyy-MM-dd").format(now.getTime()));
		List<Map<String, Object>> hours = new ArrayList<Map<String, Object>>();
		for (Number h : (List<Number>) man.get("hours")) {
			boolean past = today && h.intValue() <= now.get(Calendar.HOUR_OF_DAY);
			hours.add(map("time", h.intValue(), "issub", past || taken(man.get("id"), slot(date, h.intValue())) ? 0 : 1));
		}
		return StandInServer.ok(hours);
	}

	/** What booking the hour costs (addsub2: cameraid, date, uid); refused when the hour is taken. */
	static Object offer(StandInServer.Call c) {
		Map<String, Object> man = store.first("users", "id", c.get("cameraid"));
		if (man == null || man.get("cameraprice") == null) {
			return StandInServer.fail("摄影师不存在");
		}
		if (taken(man.get("id"), c.get("date"))) {
			return StandInServer.fail("该时段已被预约，请选择其他时间");
		}
		return StandInServer.ok(map("cameraprice", man.get("cameraprice"), "product", man.get("product"),
				"nickname", man.get("nickname")));
	}

	/** Creates an unpaid order and answers the data Alipay needs to pay it. */
	static synchronized Object tempOrder(StandInServer.Call c) {
		Map<String, Object> user = store.first("users", "id", c.get("uid"));
		Map<String, Object> man = store.first("users", "id", c.get("cameraid"));
		if (user == null || man == null || man.get("cameraprice") == null) {
			return StandInServer.fail("用户或摄影师不存在");
		}
		for (String f : new String[] { "username", "usertel", "subadd", "useradd", "substime" }) {
			if (c.get(f) == null || c.get(f).trim().isEmpty()) {
				return StandInServer.fail("订单信息不完整");
			}
		}
		if (!String.valueOf(man.get("cameraprice")).equals(c.get("orderprice"))) {
			return StandInServer.fail("价格已变动，请重新预约");
		}
		if (taken(man.get("id"), c.get("substime"))) {
			return StandInServer.fail("该时段已被预约，请选择其他时间");
		}
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		for (String f : new String[] { "uid", "username", "usertel", "subadd", "useradd", "substime", "remark" }) {
			o.put(f, c.get(f));
		}
		o.put("cameraid", man.get("id"));
		o.put("orderprice", Double.parseDouble(c.get("orderprice")));
		o.put("cameraname", man.get("nickname"));
		o.put("cameratel", man.get("tel"));
		o.put("orderstatus", 1);
		o.put("paystatus", 0);
		o.put("orderdate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		store.insert("orders", o);
		o.put("ordernumber", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", (Integer) o.get("id")));
		Map<String, Object> pay = new LinkedHashMap<String, Object>();
		pay.put("privatekey", PAY_KEY);
		pay.put("partner", "2088000000000000");
		pay.put("sellerid", "pay@sampleapp.example");
		pay.put("out_trade_no", o.get("ordernumber"));
		pay.put("subject", "摄影师预约：" + man.get("nickname"));
		pay.put("body", o.get("substime") + " " + o.get("subadd"));
		pay.put("total_fee", c.get("orderprice"));
		pay.put("notify_url", StandInServer.url() + "/order/alipaynotify");
		return StandInServer.ok(pay);
	}

	static Object orderList(StandInServer.Call c) {
		List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>(store.find("orders", "uid", c.get("uid")));
		Collections.reverse(orders);
		return StandInServer.ok(orders);
	}

	/** cancel: 1 to 2; confirm (photos received): 4 to 5; only the order's own user. */
	static synchronized Object changeStatus(StandInServer.Call c) {
		Map<String, Object> o = store.first("orders", "id", c.get("oid"));
		if (o == null || !String.valueOf(o.get("uid")).equals(c.get("uid"))
				|| !String.valueOf(o.get("ordernumber")).equals(c.get("ordernumber"))) {
			return StandInServer.fail("订单不存在");
		}
		int from = "cancel".equals(c.get("opt")) ? 1 : "confirm".equals(c.get("opt")) ? 4 : -1;
		int to = from == 1 ? 2 : 5;
		if (from < 0 || ((Number) o.get("orderstatus")).intValue() != from || c.getInt("status", 0) != to) {
			return StandInServer.fail("订单当前状态不能" + ("cancel".equals(c.get("opt")) ? "取消" : "确认"));
		}
		o.put("orderstatus", to);
		return StandInServer.reply(1, "操作成功", null);
	}

	// ---------------------------------------------------------------- circles

	@SuppressWarnings("unchecked")
	static List<Object> members(Map<String, Object> circle) {
		return (List<Object>) circle.get("members");
	}

	static boolean isMember(Map<String, Object> circle, Object uid) {
		for (Object m : members(circle)) {
			if (String.valueOf(m).equals(String.valueOf(uid))) {
				return true;
			}
		}
		return false;
	}

	static Object circles(List<Map<String, Object>> rows, Object uid, StandInServer.Call paged) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> circle : rows) {
			Map<String, Object> row = new LinkedHashMap<String, Object>(circle);
			row.remove("members");
			row.put("membernum", members(circle).size());
			row.put("ingroup", isMember(circle, uid) ? 1 : 0);
			out.add(row);
		}
		return StandInServer.ok(paged == null ? out : page(out, paged, 4));
	}

	static Object myCircles(StandInServer.Call c) {
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> circle : store.table("circles")) {
			if (isMember(circle, c.get("uid"))) {
				mine.add(circle);
			}
		}
		return circles(mine, c.get("uid"), c);
	}

	static synchronized Object joinCircle(StandInServer.Call c) {
		Map<String, Object> circle = store.first("circles", "id", c.get("cid"));
		Map<String, Object> user = store.first("users", "id", c.get("uid"));
		if (circle == null || user == null) {
			return StandInServer.fail("群不存在");
		}
		if (isMember(circle, user.get("id"))) {
			return StandInServer.fail("您已经是该群成员");
		}
		if (members(circle).size() >= 200) {
			return StandInServer.fail("该群已满");
		}
		members(circle).add(user.get("id"));
		EMGroupManager.addMember(String.valueOf(circle.get("id")), (String) user.get("imusername"));
		return StandInServer.reply(1, "加入成功", null);
	}

	// ---------------------------------------------------------------- mama said and goods

	static Map<String, Object> article(String id) {
		return store.first("articles", "id", id);
	}

	static Object count(Map<String, Object> row, String field, int by) {
		if (row == null) {
			return StandInServer.fail("文章不存在");
		}
		row.put(field, Math.max(0, ((Number) row.get(field)).intValue() + by));
		return StandInServer.ok(map(field, row.get(field)));
	}

	static Object articleFav(StandInServer.Call c) {
		String stat = c.get("stat");
		if (!"inc".equals(stat) && !"dec".equals(stat)) {
			return StandInServer.fail("参数错误");
		}
		return count(article(c.get("mid")), "favnum", "inc".equals(stat) ? 1 : -1);
	}

	/** The article page (_rest "mumid/<id>/..."): its text and a link per item that the app opens. */
	@SuppressWarnings("unchecked")
	static Object articlePage(StandInServer.Call c) {
		String rest = c.get("_rest") == null ? "" : c.get("_rest");
		Map<String, Object> a = article(rest.replaceAll("^mumid/(\\d+).*$", "$1"));
		if (a == null) {
			return "<html><body><p>文章不存在</p></body></html>";
		}
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
				.append(esc(a.get("title"))).append("</title><script>function stat(id){new Image().src='/Taobao/mumStat?mid='+id;}</script></head><body><h1>")
				.append(esc(a.get("title"))).append("</h1>");
		for (Object p : (List<Object>) a.get("content")) {
			html.append("<p>").append(esc(p)).append("</p>");
		}
		for (Object iid : (List<Object>) a.get("items")) {
			Map<String, Object> g = store.first("goods", "open_iid", iid);
			if (g != null) {
				html.append("<p><a href=\"javascript:ncp.callOnJs2('").append(esc(iid)).append("',")
						.append(g.get("shop_type")).append(")\">").append(esc(g.get("title"))).append(" ¥")
						.append(esc(g.get("price"))).append("</a></p>");
			}
		}
		return html.append("<p>").append(a.get("favnum")).append(" 人喜欢</p></body></html>").toString();
	}

	// ---------------------------------------------------------------- helpers and seed

	static String esc(Object text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

	static <T> List<T> page(List<T> rows, StandInServer.Call c, int size) {
		int from = (Math.max(1, c.getInt("page", 1)) - 1) * size;
		return new ArrayList<T>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static StandInServer.Api seeded(final StandInServer.Api api) {
		return c -> {
			seed();
			return api.call(c);
		};
	}

	// 一张纯色图片，存为文件，返回其地址
	static String picture(Object rgb) throws Exception {
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(new Color(Integer.parseInt(String.valueOf(rgb), 16)));
		g.fillRect(0, 0, 64, 48);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return StandInServer.saveFile(rgb + ".png", out.toByteArray());
	}

	@SuppressWarnings("unchecked")
	static synchronized void seed() throws Exception {
		if (seeded) {
			return;
		}
		seeded = true;
		File file = new File("stubs/standin/seed-services.json");
		InputStream in = file.exists() ? Files.newInputStream(file.toPath())
				: ServicesApi.class.getResourceAsStream("seed-services.json");
		Map<String, List<Map<String, Object>>> seed = new Gson().fromJson(new InputStreamReader(in, "UTF-8"),
				new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		for (Map<String, Object> p : seed.get("photographers")) {
			Map<String, Object> u = map("username", "", "password", Long.toHexString(System.nanoTime()),
					"nickname", p.get("nickname"), "city", p.get("city"), "roleid", 2, "tel", p.get("tel"),
					"cameraprice", p.get("cameraprice"), "product", p.get("product"), "hours", p.get("hours"),
					"facecdnimg", picture(p.get("face")));
			u.put("userimg", picture(p.get("head")));
			u.put("cdnuserimg", u.get("userimg"));
			store.insert("users", u);
			for (Map<String, Object> w : (List<Map<String, Object>>) p.get("works")) {
				List<Object> paths = new ArrayList<Object>();
				for (Object rgb : (List<Object>) w.get("pics")) {
					paths.add(picture(rgb));
				}
				store.insert("pics", map("uid", u.get("id"), "title", w.get("title"), "isprivate", 0,
						"picpath", paths, "parea", w.get("parea"), "roleid", 2, "time", now));
			}
		}
		for (Map<String, Object> t : seed.get("circletypes")) {
			Map<String, Object> type = store.insert("circletypes", map("name", t.get("name")));
			for (Map<String, Object> e : (List<Map<String, Object>>) t.get("essays")) {
				store.insert("essays", map("tid", type.get("id"), "title", e.get("title"), "content",
						e.get("content"), "nickname", e.get("nickname"), "pushtime", now));
			}
			for (Map<String, Object> ci : (List<Map<String, Object>>) t.get("circles")) {
				store.insert("circles", map("tid", type.get("id"), "name", ci.get("name"), "remark",
						ci.get("remark"), "notice", ci.get("notice"), "circleface", picture(ci.get("face")),
						"members", new ArrayList<Object>()));
			}
		}
		for (Map<String, Object> pc : seed.get("procates")) {
			Map<String, Object> cate = store.insert("procates", map("cname", pc.get("cname")));
			for (Map<String, Object> g : (List<Map<String, Object>>) pc.get("goods")) {
				store.insert("goods", map("cateid", cate.get("id"), "open_iid", g.get("open_iid"), "shop_type",
						((Number) g.get("shop_type")).intValue(), "title", g.get("title"), "price", g.get("price"),
						"pic_url", picture(g.get("pic"))));
			}
		}
		for (Map<String, Object> a : seed.get("articles")) {
			store.insert("articles", map("title", a.get("title"), "img", picture(a.get("img")), "content",
					a.get("content"), "items", a.get("items"), "favnum", 0, "views", 0));
		}
	}
}
