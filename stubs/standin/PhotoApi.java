/*
 * The server stand-in's photo posting (see StandInServer): publish/addpic in both forms.
 * gen B (?c=publish&a=addpic): id (uid), title, isprivate (0 public, 1 friends, 2 private),
 * jsonmark (JSON array, one array of tags {name,x,y} per picture that has tags), fid (JSON array of
 * family ids), the pictures as files upfile0..upfile2. gen A (/publish/addpic): uid, title, lng,
 * lat, parea, roleid, upfile (the URL of a picture already uploaded), jsonmark (text).
 * Table written: "pics" (uid, title, isprivate, picpath: list of picture URLs, jsonmark: list,
 * fid, lng, lat, parea, roleid, time; id given by the store). Table read: "users" (the poster).
 * Replies with data {id: the new picture's id}.
 */
package standin;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PhotoApi {
	static void register(Map<String, StandInServer.Api> routes) {
		routes.put("publish/addpic", PhotoApi::addpic);
	}

	static Object addpic(StandInServer.Call call) {
		String uid = call.get("uid") != null ? call.get("uid") : call.get("id");
		if (uid == null || StandInServer.store.first("users", "id", uid) == null) {
			return StandInServer.fail("请先登录");
		}
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			if (call.files.containsKey("upfile" + i)) {
				urls.add(call.files.get("upfile" + i));
			}
		}
		String upfile = call.files.containsKey("upfile") ? call.files.get("upfile") : call.get("upfile");
		if (upfile != null && !upfile.isEmpty()) {
			urls.add(upfile);
		}
		if (urls.isEmpty()) {
			return StandInServer.fail("请选择图片");
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("uid", uid);
		row.put("title", call.get("title") == null ? "" : call.get("title"));
		row.put("isprivate", call.get("isprivate") == null ? "0" : call.get("isprivate"));
		row.put("picpath", urls);
		row.put("jsonmark", json(call.get("jsonmark")));
		row.put("fid", json(call.get("fid")));
		row.put("lng", call.get("lng"));
		row.put("lat", call.get("lat"));
		row.put("parea", call.get("parea"));
		row.put("roleid", call.get("roleid"));
		row.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		row = StandInServer.store.insert("pics", row);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("id", String.valueOf(row.get("id")));
		return StandInServer.reply(1, "发布成功", data);
	}

	/** A JSON array sent as text, as a list (empty when absent or not an array). */
	private static List<?> json(String text) {
		if (text == null || !text.trim().startsWith("[")) {
			return new ArrayList<Object>();
		}
		return new Gson().fromJson(text, List.class);
	}
}
