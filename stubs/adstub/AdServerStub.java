package adstub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A stand-in for the ad service the SDK talks to. The real service is outside this project and is
 * not rebuilt; this plain server on the JDK's com.sun.net.httpserver lets the project's own code
 * run, for the tests and for the start command (README), which start it first.
 *
 * It serves on 127.0.0.1:18731 the offers of its data file (stubs/adstub/offers.txt) with the JSON
 * the SDK's parsers and callbacks read, small solid PNGs at img/&lt;name&gt;.png and generated APK
 * bytes at apk/&lt;appid&gt;.apk (HTTP Range answered with 206). Per device (the request's uid) it
 * keeps in memory the server points balance, the offers scored for an install and the sign-in
 * steps done, so a second score request for the same offer is refused.
 *
 * Requests are form-urlencoded POSTs or GETs with a query; the common params are uid, appid,
 * channel, playerid, sdkversion and the optional num.
 */
public final class AdServerStub {

	public static final String HOST = "127.0.0.1";
	public static final int PORT = 18731;
	/** check_soft.php hands out did = SCORE_ID_BASE + appid; score.php maps it back. */
	public static final int SCORE_ID_BASE = 500000;
	/** Paths under this prefix let another class loader of the same JVM drive the running server. */
	private static final String CONTROL = "__/";

	private static AdServerStub instance;

	/** Null when the port is held by a stub of another class loader in this JVM. */
	private final HttpServer server;
	private final Data data;
	private final Map<String, Device> devices = new ConcurrentHashMap<String, Device>();
	private final Map<String, Integer> requestCounts = new ConcurrentHashMap<String, Integer>();
	private volatile int apkDelayMs = Integer.getInteger("adstub.apkDelayMs", 0).intValue();

	private AdServerStub(HttpServer server, Data data) {
		this.server = server;
		this.data = data;
	}

	// ------------------------------------------------------------------ public API

	/** Starts the server once per JVM; later calls return the running instance. */
	public static synchronized AdServerStub start() {
		if (instance != null) {
			return instance;
		}
		Data data = Data.load();
		HttpServer httpServer;
		try {
			httpServer = HttpServer.create(new InetSocketAddress(HOST, PORT), 64);
		} catch (BindException e) {
			// Held by a stub loaded through another class loader (e.g. a test sandbox)?
			if (!"adstub".equals(control("ping", null))) {
				throw new IllegalStateException("port " + PORT + " is in use by something else", e);
			}
			instance = new AdServerStub(null, data);
			return instance;
		} catch (IOException e) {
			throw new IllegalStateException("cannot open " + HOST + ":" + PORT, e);
		}
		final AdServerStub stub = new AdServerStub(httpServer, data);
		httpServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				stub.handle(exchange);
			}
		});
		httpServer.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "adstub-worker");
				t.setDaemon(true);
				return t;
			}
		}));
		startAsDaemon(httpServer);
		instance = stub;
		return stub;
	}

	/** Absolute URL of a path on the stub, e.g. url("img/icon_1001.png"). */
	public static String url(String path) {
		String p = path == null ? "" : path;
		while (p.startsWith("/")) {
			p = p.substring(1);
		}
		return "http://" + HOST + ":" + PORT + "/" + p;
	}

	/** Forgets every device's points, scores and sign-ins and the request counts. */
	public static void reset() {
		AdServerStub s = start();
		if (s.server == null) {
			control("reset", null);
			return;
		}
		s.devices.clear();
		s.requestCounts.clear();
	}

	/** Sets the server points balance of a device (what points_sync.php answers). */
	public static void setPoints(String uid, int score) {
		AdServerStub s = start();
		if (s.server == null) {
			control("points", new String[] { "uid", uid, "score", String.valueOf(score) });
			return;
		}
		s.device(uid).setPoints(score);
	}

	/** The server points balance of a device. */
	public static int getPoints(String uid) {
		AdServerStub s = start();
		if (s.server == null) {
			return Integer.parseInt(control("points", new String[] { "uid", uid }));
		}
		return s.device(uid).getPoints();
	}

	/** Records that a device has been scored for an offer, as score.php does. */
	public static void markScored(String uid, int appid) {
		AdServerStub s = start();
		if (s.server == null) {
			control("scored", new String[] { "uid", uid, "appid", String.valueOf(appid), "set", "1" });
			return;
		}
		s.device(uid).score(appid);
	}

	/** Whether a device has been scored for an offer. */
	public static boolean isScored(String uid, int appid) {
		AdServerStub s = start();
		if (s.server == null) {
			return "1".equals(control("scored", new String[] { "uid", uid, "appid", String.valueOf(appid) }));
		}
		return s.device(uid).isScored(appid);
	}

	/** How many requests a path (e.g. "score.php") got since start or the last reset. */
	public static int requestCount(String path) {
		AdServerStub s = start();
		if (s.server == null) {
			return Integer.parseInt(control("count", new String[] { "path", path }));
		}
		Integer n = s.requestCounts.get(path);
		return n == null ? 0 : n.intValue();
	}

	/** Milliseconds slept after each 16 KB of an APK body (0: none), to watch a download progress. */
	public static void setApkDelayMs(int ms) {
		AdServerStub s = start();
		if (s.server == null) {
			control("delay", new String[] { "ms", String.valueOf(ms) });
			return;
		}
		s.apkDelayMs = ms;
	}

	/** The offers of the data file, each as its key/value lines (sign lines left out). */
	public static List<Map<String, String>> offers() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Offer o : Data.load().offers) {
			list.add(Collections.unmodifiableMap(new LinkedHashMap<String, String>(o.fields)));
		}
		return list;
	}

	/** The exact bytes apk/&lt;appid&gt;.apk serves, or null for an unknown offer. */
	public static byte[] apkBytes(int appid) {
		Offer o = Data.load().offer(appid);
		return o == null ? null : o.apk().clone();
	}

	// ------------------------------------------------------------------ HTTP

	/** The JDK server's dispatcher thread takes the daemon flag of the thread that starts it. */
	private static void startAsDaemon(final HttpServer httpServer) {
		Thread starter = new Thread(new Runnable() {
			@Override
			public void run() {
				httpServer.start();
			}
		}, "adstub-start");
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Calls a control path of the running server; returns its body or null when unreachable. */
	private static String control(String name, String[] kv) {
		StringBuilder q = new StringBuilder();
		for (int i = 0; kv != null && i + 1 < kv.length; i += 2) {
			q.append(q.length() == 0 ? "?" : "&").append(enc(kv[i])).append('=').append(enc(kv[i + 1]));
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url(CONTROL + name + q)).openConnection();
			c.setConnectTimeout(2000);
			c.setReadTimeout(5000);
			InputStream in = c.getInputStream();
			try {
				return new String(readAll(in), StandardCharsets.UTF_8).trim();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			while (path.startsWith("/")) {
				path = path.substring(1);
			}
			Map<String, String> params = params(ex);
			if (path.startsWith(CONTROL)) {
				sendText(ex, 200, controlAnswer(path.substring(CONTROL.length()), params));
				return;
			}
			synchronized (requestCounts) {
				Integer old = requestCounts.get(path);
				requestCounts.put(path, Integer.valueOf(old == null ? 1 : old.intValue() + 1));
			}
			if (path.startsWith("img/") && path.endsWith(".png")) {
				byte[] png = png(path.substring(4, path.length() - 4));
				if (png == null) {
					sendJson(ex, 404, json(fail("no such image")));
				} else {
					sendBytes(ex, 200, "image/png", png);
				}
			} else if (path.startsWith("apk/") && path.endsWith(".apk")) {
				Offer o = data.offer(parseInt(path.substring(4, path.length() - 4), -1));
				if (o == null) {
					sendJson(ex, 404, json(fail("no such apk")));
				} else {
					sendApk(ex, o.apk());
				}
			} else {
				String json = answer(path, params);
				if (json == null) {
					sendJson(ex, 404, json(fail("unknown path: " + path)));
				} else {
					sendJson(ex, 200, json);
				}
			}
		} catch (RuntimeException e) {
			sendJson(ex, 500, json(fail(String.valueOf(e))));
		} finally {
			ex.close();
		}
	}

	private String controlAnswer(String name, Map<String, String> p) {
		if (name.equals("ping")) {
			return "adstub";
		} else if (name.equals("reset")) {
			devices.clear();
			requestCounts.clear();
			return "ok";
		} else if (name.equals("points")) {
			if (p.containsKey("score")) {
				device(p.get("uid")).setPoints(parseInt(p.get("score"), 0));
			}
			return String.valueOf(device(p.get("uid")).getPoints());
		} else if (name.equals("scored")) {
			int appid = parseInt(p.get("appid"), -1);
			if (p.containsKey("set")) {
				device(p.get("uid")).score(appid);
			}
			return device(p.get("uid")).isScored(appid) ? "1" : "0";
		} else if (name.equals("count")) {
			Integer n = requestCounts.get(p.get("path"));
			return String.valueOf(n == null ? 0 : n.intValue());
		} else if (name.equals("delay")) {
			apkDelayMs = parseInt(p.get("ms"), 0);
			return "ok";
		}
		return "unknown";
	}

	/** Query and form body, decoded as UTF-8; body values win over query values. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<String, String>();
		parseForm(ex.getRequestURI().getRawQuery(), p);
		byte[] body = readAll(ex.getRequestBody());
		if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8).trim(), p);
		}
		return p;
	}

	private static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.length() == 0) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(dec(k), dec(v));
		}
	}

	private void sendApk(HttpExchange ex, byte[] apk) throws IOException {
		Headers h = ex.getResponseHeaders();
		h.set("Content-Type", "application/vnd.android.package-archive");
		h.set("Accept-Ranges", "bytes");
		long total = apk.length;
		long start = 0;
		long end = total - 1;
		int code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.trim().startsWith("bytes=")) {
			String spec = range.trim().substring(6).trim();
			int comma = spec.indexOf(',');
			if (comma >= 0) {
				spec = spec.substring(0, comma).trim(); // only the first range is served
			}
			int dash = spec.indexOf('-');
			long a = dash < 0 ? -1 : parseLong(spec.substring(0, dash).trim(), -1);
			long b = dash < 0 ? -1 : parseLong(spec.substring(dash + 1).trim(), -1);
			if (dash < 0 || (a < 0 && b < 0)) {
				a = total; // malformed: answered as unsatisfiable
			} else if (a < 0) {
				a = Math.max(0, total - b); // suffix "-n": the last n bytes
				b = total - 1;
			} else if (b < 0 || b >= total) {
				b = total - 1;
			}
			if (a >= total || a > b) {
				h.set("Content-Range", "bytes */" + total);
				h.set("Content-Length", "0");
				ex.sendResponseHeaders(416, -1);
				return;
			}
			start = a;
			end = b;
			code = 206;
			h.set("Content-Range", "bytes " + start + "-" + end + "/" + total);
		}
		long len = end - start + 1;
		if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
			h.set("Content-Length", String.valueOf(len));
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, len);
		OutputStream out = ex.getResponseBody();
		int pos = (int) start;
		int stop = (int) end + 1;
		try {
			while (pos < stop) {
				int n = Math.min(16 * 1024, stop - pos);
				out.write(apk, pos, n);
				out.flush();
				pos += n;
				int delay = apkDelayMs;
				if (delay > 0 && pos < stop) {
					Thread.sleep(delay);
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (IOException e) {
			// the client closed the connection early (a paused or cancelled download)
		}
		out.close();
	}

	private static void sendJson(HttpExchange ex, int code, String json) throws IOException {
		sendBytes(ex, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	private static void sendText(HttpExchange ex, int code, String text) throws IOException {
		sendBytes(ex, code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void sendBytes(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	// ------------------------------------------------------------------ the ad service's answers

	/** The JSON text for an ad-service path, or null for an unknown path. */
	private String answer(String path, Map<String, String> p) {
		Device d = device(p.get("uid"));
		int num = parseInt(p.get("num"), 0);
		if (path.equals("config.php")) {
			Map<String, Object> m = ok();
			m.put("currencyName", data.config("currencyName", "金币"));
			m.put("currencyRate", data.config("currencyRate", "1.0"));
			m.put("openTime", Integer.valueOf(parseInt(data.config("openTime", "4"), 4)));
			return json(m);
		} else if (path.equals("integral_wall.php") || path.equals("mosaic.php")) {
			Map<String, Object> rows = new LinkedHashMap<String, Object>();
			for (Offer o : data.offers) {
				rows.put(String.valueOf(rows.size() + 1), row(o, d, "wall"));
			}
			Map<String, Object> m = ok();
			m.put("tasks", Integer.valueOf(deepTaskCount(d)));
			m.put("data", rows);
			return json(m);
		} else if (path.equals("mini_ads.php") || path.equals("interactive_ads.php")
				|| path.equals("more_custom_ads.php")) {
			return list(d, num, "list", "暂无可展示的广告");
		} else if (path.equals("single_ads.php")) {
			return list(d, 1, "list", "此设备已安装过全部应用");
		} else if (path.equals("table_screen_ads.php")) {
			return list(d, num, "table", "插屏广告已被安装完");
		} else if (path.equals("turnplate.php")) {
			Map<String, Object> rows = new LinkedHashMap<String, Object>();
			for (Offer o : data.offers) {
				if (o.online()) {
					rows.put(String.valueOf(rows.size() + 1), row(o, d, "wall"));
				}
			}
			if (rows.isEmpty()) {
				return json(fail("暂无轮盘广告"));
			}
			Map<String, Object> m = ok();
			m.put("data", rows);
			return json(m);
		} else if (path.equals("detail.php")) {
			Offer o = data.offer(parseInt(p.get("appid"), -1));
			if (o == null) {
				return json(fail("没有此应用"));
			}
			Map<String, Object> m = ok();
			m.put("data", detail(o, d));
			return json(m);
		} else if (path.equals("attendance_list.php")) {
			Map<String, Object> rows = new LinkedHashMap<String, Object>();
			for (Offer o : data.offers) {
				if (d.isScored(o.id) && d.nextStep(o) != null) {
					Map<String, Object> r = row(o, d, "wall");
					r.put("appsign", remainingSteps(o, d));
					rows.put(String.valueOf(rows.size() + 1), r);
				}
			}
			Map<String, Object> m = ok();
			m.put("tasks", Integer.valueOf(rows.size()));
			m.put("data", rows);
			return json(m);
		} else if (path.equals("check_soft.php")) {
			Offer o = data.offer(parseInt(p.get("appid"), -1));
			if (o == null) {
				return json(fail("没有此应用"));
			}
			if (d.isScored(o.id)) {
				return json(fail("此设备已获取过该应用的积分"));
			}
			Map<String, Object> m = ok();
			m.put("did", Integer.valueOf(SCORE_ID_BASE + o.id));
			return json(m);
		} else if (path.equals("score.php")) {
			Offer o = data.offer(parseInt(p.get("did"), -1) - SCORE_ID_BASE);
			if (o == null) {
				return json(fail("无效的积分编号"));
			}
			if (!d.score(o.id)) {
				return json(fail("此设备已获取过该应用的积分"));
			}
			Map<String, Object> m = ok();
			m.put("egg", Integer.valueOf(o.num("egg", 0)));
			m.put("message", "获得积分");
			return json(m);
		} else if (path.equals("sign_score.php")) {
			Offer o = data.offer(parseInt(p.get("did"), -1));
			if (o == null) {
				return json(fail("没有此应用"));
			}
			Step step = o.step(parseInt(p.get("signid"), -1));
			if (step == null) {
				return json(fail("无效的签到编号"));
			}
			if (!d.sign(step.signid)) {
				return json(fail("此设备已完成这次签到"));
			}
			Map<String, Object> m = ok();
			m.put("egg", Integer.valueOf(step.egg));
			m.put("message", "签到成功");
			return json(m);
		} else if (path.equals("points_sync.php")) {
			Map<String, Object> m = ok();
			m.put("score", Integer.valueOf(d.getPoints()));
			return json(m);
		} else if (path.equals("points_submit.php")) {
			String s = p.get("score");
			if (s == null || parseLong(s.trim(), Long.MIN_VALUE) == Long.MIN_VALUE) {
				return json(fail("积分参数错误"));
			}
			long score = parseLong(s.trim(), 0);
			if (score < 0) {
				return json(fail("积分不足"));
			}
			d.setPoints((int) Math.min(Integer.MAX_VALUE, score));
			Map<String, Object> m = ok();
			m.put("score", Integer.valueOf(d.getPoints()));
			return json(m);
		}
		return null;
	}

	/** Online offers this device has not been scored for, keyed "1".."n", at most num (0: all). */
	private String list(Device d, int num, String kind, String emptyMessage) {
		Map<String, Object> rows = new LinkedHashMap<String, Object>();
		for (Offer o : data.offers) {
			if (num > 0 && rows.size() >= num) {
				break;
			}
			if (o.online() && !d.isScored(o.id)) {
				rows.put(String.valueOf(rows.size() + 1), row(o, d, kind));
			}
		}
		if (rows.isEmpty()) {
			return json(fail(emptyMessage));
		}
		Map<String, Object> m = ok();
		m.put("data", rows);
		return json(m);
	}

	/**
	 * One offer with every key of DevConstants and the wall's extras. "appimage" is an object
	 * {img1, img2} except for the pop ad ("table": one image URL) and detail.php (an array).
	 */
	private Map<String, Object> row(Offer o, Device d, String kind) {
		boolean installed = d.isScored(o.id);
		Step next = d.nextStep(o);
		boolean canSign = installed && next != null;
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("appid", Integer.valueOf(o.id));
		r.put("title", o.str("title"));
		r.put("packagename", o.str("packagename"));
		r.put("versionname", o.str("versionname"));
		r.put("versioncode", Integer.valueOf(o.num("versioncode", 1)));
		r.put("softsize", o.str("softsize"));
		r.put("content", o.str("content"));
		r.put("recommend", o.str("recommend"));
		r.put("egg", Integer.valueOf(o.num("egg", 0)));
		r.put("linktype", Integer.valueOf(o.num("linktype", 1)));
		r.put("sendtype", o.str("sendtype"));
		r.put("logo", url("img/icon_" + o.id + ".png"));
		r.put("download", url("apk/" + o.id + ".apk"));
		r.put("adpic", url("img/bar_" + o.id + ".png"));
		r.put("imgtype", o.str("imgtype"));
		if (kind.equals("table")) {
			r.put("appimage", url("img/pop_" + o.id + ".png"));
		} else {
			Map<String, Object> images = new LinkedHashMap<String, Object>();
			images.put("img1", url("img/shot1_" + o.id + ".png"));
			images.put("img2", url("img/shot2_" + o.id + ".png"));
			r.put("appimage", images);
		}
		r.put("install", Integer.valueOf(installed ? 1 : 0));
		r.put("onlinestatus", Integer.valueOf(o.online() ? 1 : 0));
		r.put("apk_class", Integer.valueOf(o.num("apk_class", 1)));
		r.put("apk_type", o.str("apk_type"));
		r.put("down_num", o.str("down_num"));
		r.put("company_name", o.str("company_name"));
		// sign state: 2 still to install, 1 a sign-in can be done now, 3 nothing left but running it
		r.put("signcontrol", Integer.valueOf(canSign ? 1 : 0));
		r.put("signmark", Integer.valueOf(!installed ? 2 : canSign ? 1 : 3));
		r.put("signstatus", Integer.valueOf(installed && !o.steps.isEmpty() && next == null ? 1 : 0));
		r.put("signid", canSign ? (Object) Integer.valueOf(next.signid) : "");
		r.put("signmsg", canSign ? next.message : "");
		r.put("signday", canSign ? "0" : "");
		r.put("signinterval", Integer.valueOf(o.num("signinterval", -1)));
		return r;
	}

	/** detail.php's data: the offer, "appimage" as an array and "appsign" the steps with the install first. */
	private Map<String, Object> detail(Offer o, Device d) {
		Map<String, Object> r = row(o, d, "detail");
		List<Object> images = new ArrayList<Object>();
		images.add(url("img/shot1_" + o.id + ".png"));
		images.add(url("img/shot2_" + o.id + ".png"));
		r.put("appimage", images);
		boolean installed = d.isScored(o.id);
		Step next = d.nextStep(o);
		List<Object> steps = new ArrayList<Object>();
		// appsign_status: 0 waiting, 1 the step to do now, 2 done
		Map<String, Object> install = new LinkedHashMap<String, Object>();
		install.put("appsign_status", Integer.valueOf(installed ? 2 : 1));
		install.put("appsignmsg", "安装并打开" + data.config("openTime", "4") + "秒，获得");
		install.put("appsign_egg", Integer.valueOf(o.num("egg", 0)));
		install.put("signid", Integer.valueOf(0));
		install.put("signday", "0");
		steps.add(install);
		for (Step s : o.steps) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			int status = d.isSigned(s.signid) ? 2 : installed && s == next ? 1 : 0;
			m.put("appsign_status", Integer.valueOf(status));
			m.put("appsignmsg", s.message);
			m.put("appsign_egg", Integer.valueOf(s.egg));
			m.put("signid", Integer.valueOf(s.signid));
			m.put("signday", String.valueOf(s.day));
			steps.add(m);
		}
		r.put("appsign", steps);
		return r;
	}

	/** attendance_list.php's steps of one offer: those not yet done, the first one due today. */
	private List<Object> remainingSteps(Offer o, Device d) {
		List<Object> steps = new ArrayList<Object>();
		Step next = d.nextStep(o);
		for (Step s : o.steps) {
			if (d.isSigned(s.signid)) {
				continue;
			}
			boolean now = s == next;
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("signid", Integer.valueOf(s.signid));
			m.put("signday", String.valueOf(s.day - next.day));
			m.put("signmsg", s.message);
			m.put("gettype", s.action);
			m.put("egg", Integer.valueOf(s.egg));
			m.put("signmark", Integer.valueOf(now ? 1 : 0));
			m.put("signstatus", Integer.valueOf(0));
			m.put("signinterval", Integer.valueOf(o.num("signinterval", -1)));
			m.put("appsign_status", Integer.valueOf(now ? 1 : 0));
			m.put("appsignmsg", s.message);
			m.put("appsign_egg", Integer.valueOf(s.egg));
			steps.add(m);
		}
		return steps;
	}

	/** Offers (on line or not) this device installed that still have a sign-in to do. */
	private int deepTaskCount(Device d) {
		int n = 0;
		for (Offer o : data.offers) {
			if (d.isScored(o.id) && d.nextStep(o) != null) {
				n++;
			}
		}
		return n;
	}

	private Device device(String uid) {
		String key = uid == null ? "" : uid;
		Device d = devices.get(key);
		if (d == null) {
			Device fresh = new Device(parseInt(data.config("initialPoints", "0"), 0));
			d = devices.putIfAbsent(key, fresh);
			if (d == null) {
				d = fresh;
			}
		}
		return d;
	}

	private static Map<String, Object> ok() {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", Integer.valueOf(1));
		return m;
	}

	private static Map<String, Object> fail(String message) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", Integer.valueOf(0));
		m.put("message", message);
		return m;
	}

	private static String json(Map<String, Object> m) {
		StringBuilder sb = new StringBuilder();
		writeJson(sb, m);
		return sb.toString();
	}

	/** Writes maps, lists, numbers and strings; non-ASCII is escaped so the text is plain ASCII. */
	@SuppressWarnings("unchecked")
	private static void writeJson(StringBuilder sb, Object v) {
		if (v == null) {
			sb.append("null");
		} else if (v instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				writeJson(sb, e.getKey());
				sb.append(':');
				writeJson(sb, e.getValue());
			}
			sb.append('}');
		} else if (v instanceof List) {
			sb.append('[');
			boolean first = true;
			for (Object item : (List<Object>) v) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				writeJson(sb, item);
			}
			sb.append(']');
		} else if (v instanceof Number || v instanceof Boolean) {
			sb.append(v);
		} else {
			String s = v.toString();
			sb.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c == '\n') {
					sb.append("\\n");
				} else if (c < 0x20 || c > 0x7e) {
					sb.append(String.format("\\u%04x", Integer.valueOf(c)));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}

	// ------------------------------------------------------------------ images

	private static final Map<String, byte[]> PNGS = new ConcurrentHashMap<String, byte[]>();

	/**
	 * A solid PNG whose colour follows the name; the size by prefix: icon_ 72x72, shot 240x400,
	 * bar_ 480x60, pop_ 300x400, anything else 64x64. Null for a name with other characters.
	 */
	static byte[] png(String name) {
		if (!name.matches("[A-Za-z0-9_.-]{1,64}")) {
			return null;
		}
		byte[] cached = PNGS.get(name);
		if (cached != null) {
			return cached;
		}
		int w = 64;
		int h = 64;
		if (name.startsWith("icon_")) {
			w = 72;
			h = 72;
		} else if (name.startsWith("shot")) {
			w = 240;
			h = 400;
		} else if (name.startsWith("bar_")) {
			w = 480;
			h = 60;
		} else if (name.startsWith("pop_")) {
			w = 300;
			h = 400;
		}
		int hash = name.hashCode() * 0x9E3779B1;
		byte r = (byte) (64 + ((hash >>> 24) & 0x7f));
		byte g = (byte) (64 + ((hash >>> 16) & 0x7f));
		byte b = (byte) (64 + ((hash >>> 8) & 0x7f));
		byte[] raw = new byte[(w * 3 + 1) * h];
		for (int y = 0; y < h; y++) {
			int row = y * (w * 3 + 1);
			raw[row] = 0; // filter: none
			for (int x = 0; x < w; x++) {
				raw[row + 1 + x * 3] = r;
				raw[row + 2 + x * 3] = g;
				raw[row + 3 + x * 3] = b;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished()) {
			int n = deflater.deflate(buf);
			idat.write(buf, 0, n);
		}
		deflater.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
		byte[] ihdr = new byte[13];
		putInt(ihdr, 0, w);
		putInt(ihdr, 4, h);
		ihdr[8] = 8; // bit depth
		ihdr[9] = 2; // colour type: RGB
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		byte[] png = out.toByteArray();
		PNGS.put(name, png);
		return png;
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
		byte[] len = new byte[4];
		putInt(len, 0, body.length);
		out.write(len, 0, 4);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t, 0, 4);
		out.write(body, 0, body.length);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		byte[] c = new byte[4];
		putInt(c, 0, (int) crc.getValue());
		out.write(c, 0, 4);
	}

	private static void putInt(byte[] b, int at, int v) {
		b[at] = (byte) (v >>> 24);
		b[at + 1] = (byte) (v >>> 16);
		b[at + 2] = (byte) (v >>> 8);
		b[at + 3] = (byte) v;
	}

	// ------------------------------------------------------------------ small helpers

	static int parseInt(String s, int dflt) {
		long v = parseLong(s == null ? null : s.trim(), Long.MIN_VALUE);
		return v == Long.MIN_VALUE || v > Integer.MAX_VALUE || v < Integer.MIN_VALUE ? dflt : (int) v;
	}

	static long parseLong(String s, long dflt) {
		if (s == null || s.length() == 0) {
			return dflt;
		}
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	// ------------------------------------------------------------------ state and data

	/** What the service knows of one device (uid). */
	private static final class Device {
		private int points;
		private final Set<Integer> scored = new HashSet<Integer>();
		private final Set<Integer> signed = new HashSet<Integer>();

		Device(int points) {
			this.points = points;
		}

		synchronized int getPoints() {
			return points;
		}

		synchronized void setPoints(int points) {
			this.points = points;
		}

		/** Records the install score of an offer; false when it was already given. */
		synchronized boolean score(int appid) {
			return scored.add(Integer.valueOf(appid));
		}

		synchronized boolean isScored(int appid) {
			return scored.contains(Integer.valueOf(appid));
		}

		/** Records a sign-in step; false when it was already done. */
		synchronized boolean sign(int signid) {
			return signed.add(Integer.valueOf(signid));
		}

		synchronized boolean isSigned(int signid) {
			return signed.contains(Integer.valueOf(signid));
		}

		/** The first sign-in step of the offer not yet done, or null. */
		synchronized Step nextStep(Offer o) {
			for (Step s : o.steps) {
				if (!signed.contains(Integer.valueOf(s.signid))) {
					return s;
				}
			}
			return null;
		}
	}

	/** One sign-in step: signid = appid * 10 + its number (1..). */
	private static final class Step {
		final int signid;
		final int day;
		final int egg;
		final String action;
		final String message;

		Step(int signid, int day, int egg, String action, String message) {
			this.signid = signid;
			this.day = day;
			this.egg = egg;
			this.action = action;
			this.message = message;
		}
	}

	private static final class Offer {
		final Map<String, String> fields = new LinkedHashMap<String, String>();
		final List<Step> steps = new ArrayList<Step>();
		int id;
		private byte[] apk;

		String str(String key) {
			String v = fields.get(key);
			return v == null ? "" : v;
		}

		int num(String key, int dflt) {
			return parseInt(fields.get(key), dflt);
		}

		boolean online() {
			return num("onlinestatus", 1) != 0;
		}

		Step step(int signid) {
			for (Step s : steps) {
				if (s.signid == signid) {
					return s;
				}
			}
			return null;
		}

		/**
		 * A zip (what an APK is) of the offer's description and a filler of pseudo-random bytes
		 * seeded by the appid, exactly apksize bytes long; the same bytes on every run.
		 */
		synchronized byte[] apk() {
			if (apk == null) {
				int size = num("apksize", 262144);
				byte[] first = zip(0);
				apk = zip(Math.max(0, size - first.length));
			}
			return apk;
		}

		private byte[] zip(int fillerLength) {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ZipOutputStream zip = new ZipOutputStream(bytes);
				String manifest = "Manifest-Version: 1.0\r\nPackage: " + str("packagename") + "\r\nVersion-Code: "
						+ str("versioncode") + "\r\nVersion-Name: " + str("versionname") + "\r\n\r\n";
				storeEntry(zip, "META-INF/MANIFEST.MF", manifest.getBytes(StandardCharsets.UTF_8));
				byte[] filler = new byte[fillerLength];
				int x = id * 0x9E3779B1 | 1;
				for (int i = 0; i < filler.length; i++) {
					x ^= x << 13;
					x ^= x >>> 17;
					x ^= x << 5;
					filler[i] = (byte) x;
				}
				storeEntry(zip, "assets/payload.bin", filler);
				zip.close();
				return bytes.toByteArray();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		private static void storeEntry(ZipOutputStream zip, String name, byte[] body) throws IOException {
			ZipEntry e = new ZipEntry(name);
			e.setMethod(ZipEntry.STORED);
			e.setSize(body.length);
			e.setCompressedSize(body.length);
			CRC32 crc = new CRC32();
			crc.update(body);
			e.setCrc(crc.getValue());
			e.setTime(1420070400000L); // fixed, so the bytes never change
			zip.putNextEntry(e);
			zip.write(body);
			zip.closeEntry();
		}
	}

	/** The data file: a [config] block and [offer] blocks of key=value lines. */
	private static final class Data {
		private static Data loaded;

		final Map<String, String> config = new LinkedHashMap<String, String>();
		final List<Offer> offers = new ArrayList<Offer>();

		String config(String key, String dflt) {
			String v = config.get(key);
			return v == null || v.length() == 0 ? dflt : v;
		}

		Offer offer(int appid) {
			for (Offer o : offers) {
				if (o.id == appid) {
					return o;
				}
			}
			return null;
		}

		static synchronized Data load() {
			if (loaded == null) {
				InputStream in = open();
				try {
					loaded = parse(in);
				} catch (IOException e) {
					throw new IllegalStateException("cannot read the offers file", e);
				} finally {
					try {
						in.close();
					} catch (IOException ignored) {
						// nothing to do
					}
				}
			}
			return loaded;
		}

		/**
		 * The file named by -Dadstub.offers, else stubs/adstub/offers.txt under the working
		 * directory or under a parent of where this class was loaded from, else adstub/offers.txt
		 * on the classpath.
		 */
		private static InputStream open() {
			List<File> candidates = new ArrayList<File>();
			String prop = System.getProperty("adstub.offers");
			if (prop != null && prop.length() > 0) {
				candidates.add(new File(prop));
			}
			candidates.add(new File("stubs/adstub/offers.txt").getAbsoluteFile());
			try {
				File dir = new File(AdServerStub.class.getProtectionDomain().getCodeSource().getLocation().toURI());
				for (int i = 0; dir != null && i < 6; i++, dir = dir.getParentFile()) {
					candidates.add(new File(dir, "stubs/adstub/offers.txt"));
				}
			} catch (Exception ignored) {
				// no code source (or not a file): the other candidates remain
			}
			for (File f : candidates) {
				if (f.isFile()) {
					try {
						return new FileInputStream(f);
					} catch (IOException ignored) {
						// try the next one
					}
				}
			}
			InputStream in = AdServerStub.class.getResourceAsStream("/adstub/offers.txt");
			if (in == null) {
				throw new IllegalStateException("offers file not found; tried " + candidates);
			}
			return in;
		}

		private static Data parse(InputStream in) throws IOException {
			Data d = new Data();
			BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			Map<String, String> section = null;
			Offer offer = null;
			String line;
			int lineNo = 0;
			while ((line = r.readLine()) != null) {
				lineNo++;
				line = line.trim();
				if (lineNo == 1 && line.startsWith("\ufeff")) {
					line = line.substring(1);
				}
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				if (line.equals("[config]")) {
					section = d.config;
					offer = null;
					continue;
				}
				if (line.equals("[offer]")) {
					offer = new Offer();
					d.offers.add(offer);
					section = offer.fields;
					continue;
				}
				int eq = line.indexOf('=');
				if (eq <= 0 || section == null) {
					throw new IOException("offers file line " + lineNo + ": " + line);
				}
				String key = line.substring(0, eq).trim();
				String value = line.substring(eq + 1).trim();
				if (offer != null && key.equals("sign")) {
					offer.steps.add(parseStep(offer, value, lineNo));
				} else {
					section.put(key, value);
					if (offer != null && key.equals("appid")) {
						offer.id = parseInt(value, -1);
					}
				}
			}
			for (Offer o : d.offers) {
				if (o.id <= 0) {
					throw new IOException("offers file: an offer without a valid appid");
				}
				// sign lines may come before appid: number them now
				List<Step> numbered = new ArrayList<Step>();
				for (int i = 0; i < o.steps.size(); i++) {
					Step s = o.steps.get(i);
					numbered.add(new Step(o.id * 10 + i + 1, s.day, s.egg, s.action, s.message));
				}
				o.steps.clear();
				o.steps.addAll(numbered);
			}
			return d;
		}

		private static Step parseStep(Offer o, String value, int lineNo) throws IOException {
			String[] parts = value.split("\\|", 4);
			if (parts.length != 4 || parseInt(parts[0], -1) < 0 || parseInt(parts[1], -1) < 0) {
				throw new IOException("offers file line " + lineNo + ": sign=<day>|<egg>|<action>|<message>");
			}
			return new Step(0, parseInt(parts[0], 0), parseInt(parts[1], 0), parts[2].trim(), parts[3].trim());
		}
	}
}
