/*
 * Stand-in for the app's back end, which can't be had here: a small HTTP server (JDK httpserver) with
 * its state in memory. It answers both URL forms the app uses (/?c=X&a=Y and /x/y), always as
 * {"status":..,"msg":..,"data":..} computed from the request and the state, stores uploaded files and
 * serves them under /files/. Each area registers its requests in its own *Api class.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandInServer implements HttpHandler {
	/** One request: its form fields and its uploaded files (field name to stored file's URL). */
	public static class Call {
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, String> files = new HashMap<String, String>();

		public String get(String name) {
			return params.get(name);
		}

		public int getInt(String name, int def) {
			String v = params.get(name);
			return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
		}
	}

	public interface Api {
		Object call(Call call) throws Exception;
	}

	/** A reply body; build it with ok(..) or fail(..). */
	public static Map<String, Object> reply(int status, String msg, Object data) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", status);
		m.put("msg", msg);
		m.put("data", data);
		return m;
	}

	public static Map<String, Object> ok(Object data) {
		return reply(1, "成功", data);
	}

	public static Map<String, Object> fail(String msg) {
		return reply(0, msg, null);
	}

	public static final Map<String, Api> routes = new HashMap<String, Api>();
	public static final Store store = new Store();
	private static String url;
	private static File fileDir;

	static {
		UserApi.register(routes);
		MeApi.register(routes);
		PeopleApi.register(routes);
		PhotoApi.register(routes);
		ServicesApi.register(routes);
		PictureApi.register(routes);
		GrowthApi.register(routes);
	}

	/** Starts the server once on a free port of 127.0.0.1 and points server.url at it. */
	public static synchronized String start() throws IOException {
		if (url == null) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", new StandInServer());
			server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
			server.start();
			fileDir = Files.createTempDirectory("standin-files").toFile();
			url = "http://127.0.0.1:" + server.getAddress().getPort();
		}
		// 每个 Robolectric 沙箱各有一个服务器，指向本沙箱的那个
		System.setProperty("server.url", url);
		return url;
	}

	public static String url() {
		return url;
	}

	public static void main(String[] args) throws IOException {
		System.out.println("stand-in server at " + start());
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		byte[] out;
		String type = "application/json; charset=utf-8";
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/files/")) {
				out = Files.readAllBytes(new File(fileDir, path.substring(7)).toPath());
				type = "application/octet-stream";
			} else {
				Call call = new Call();
				parseForm(ex.getRequestURI().getRawQuery(), call.params);
				readBody(ex, call);
				String key = call.params.containsKey("c") && call.params.containsKey("a")
						? call.params.get("c") + "/" + call.params.get("a")
						: path.replaceAll("^/+|/+$", "");
				key = key.toLowerCase();
				Api api = routes.get(key);
				// 路径较长时（如 /taobao/mumdetail/12）按最长的已注册前缀处理，余下部分放入 _rest
				for (String k = key; api == null && k.contains("/");) {
					k = k.substring(0, k.lastIndexOf('/'));
					api = routes.get(k);
					call.params.put("_rest", path.substring(k.length() + 2));
				}
				Object body = api == null ? reply(404, "unknown request " + key, null) : api.call(call);
				if (body instanceof String) {
					out = ((String) body).getBytes("UTF-8");
					type = "text/html; charset=utf-8";
				} else {
					out = new Gson().toJson(body).getBytes("UTF-8");
				}
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, out.length);
		} catch (Exception e) {
			e.printStackTrace();
			out = new Gson().toJson(reply(500, String.valueOf(e), null)).getBytes("UTF-8");
			ex.sendResponseHeaders(500, out.length);
		}
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	/** Stores bytes as an uploaded file and returns the URL it is served under. */
	public static String saveFile(String name, byte[] data) throws IOException {
		String stored = System.nanoTime() + "_" + name.replaceAll("[^\\w.]", "_");
		Files.write(new File(fileDir, stored).toPath(), data);
		return url + "/files/" + stored;
	}

	/** The bytes of a file this server stored, by its URL (null if it has none). */
	public static byte[] readFile(String fileUrl) throws IOException {
		if (fileUrl == null || !fileUrl.startsWith(url + "/files/")) {
			return null;
		}
		return Files.readAllBytes(new File(fileDir, fileUrl.substring(url.length() + 7)).toPath());
	}

	private static void parseForm(String raw, Map<String, String> into) throws IOException {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
	}

	private static void readBody(HttpExchange ex, Call call) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		byte[] body = buf.toByteArray();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.startsWith("multipart/form-data")) {
			parseMultipart(body, "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), call);
		} else {
			parseForm(new String(body, "UTF-8"), call.params);
		}
	}

	// 逐段读取 multipart：有 filename 的段存为文件，其余为表单字段
	private static void parseMultipart(byte[] body, String boundary, Call call) throws IOException {
		String text = new String(body, "ISO-8859-1");
		int pos = text.indexOf(boundary);
		while (pos >= 0) {
			int headStart = pos + boundary.length() + 2;
			int next = text.indexOf(boundary, headStart);
			if (next < 0 || headStart >= text.length()) {
				break;
			}
			int headEnd = text.indexOf("\r\n\r\n", headStart);
			String head = text.substring(headStart, headEnd);
			byte[] part = text.substring(headEnd + 4, next - 2).getBytes("ISO-8859-1");
			String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=\"")) {
				String fname = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
				call.files.put(name, saveFile(fname, part));
			} else {
				call.params.put(name, new String(part, "UTF-8"));
			}
			pos = next;
		}
	}
}
