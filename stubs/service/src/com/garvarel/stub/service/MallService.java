// Stand-in for the shopping service that the app calls at http://www.mall.example:9097/rest/qinyi/service
// (HttpHelper.getUrl()): the JDK's HttpServer on 127.0.0.1:9097, state in memory, seed records from
// stubs/service/data.json. Test and start JVMs map www.mall.example to 127.0.0.1 with -Djdk.net.hosts.file=stubs/hosts.
package com.garvarel.stub.service;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.Strictness;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class MallService {
	public static final String HOST = "127.0.0.1";
	public static final int PORT = 9097;
	public static final String PATH = "/rest/qinyi/service";

	/*
	 * ==== METHOD AREAS ====
	 * Each area is a class with `static void register(Map<String, Method> m)` that puts its methods by methodName.
	 * Add your area's register here (one line); nothing else in this file needs to change.
	 */
	static final Area[] AREAS = {
			StartMethods::register,
			AccountMethods::register,
			PointMethods::register,
			// ---- further areas below ----
			MarketMethods::register,
			TabsMethods::register,
			CollectMethods::register,
			ActivityMethods::register,
			CommentOrderMethods::register,
			ShopMethods::register,
	};

	interface Area {
		void register(Map<String, Method> m);
	}

	private static MallService instance;

	public final Store store;
	final Map<String, Method> methods = new HashMap<>();
	private HttpServer server;
	private ExecutorService pool;

	MallService(Store store) {
		this.store = store;
		for (Area area : AREAS)
			area.register(methods);
	}

	/**
	 * Starts the service once per class loader; later calls return the same instance. When the port is already bound
	 * (e.g. by this class under another class loader) it returns an instance that serves nothing.
	 */
	public static synchronized MallService start() {
		if (instance != null)
			return instance;
		try {
			MallService s = new MallService(new Store(new File(System.getProperty("mall.stub.data", "stubs/service/data.json"))));
			try {
				s.server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
			} catch (BindException e) {
				log("port " + PORT + " is already served; not starting another listener");
				return instance = s;
			}
			s.pool = Executors.newFixedThreadPool(4, r -> {
				Thread t = new Thread(r, "mall-stub");
				t.setDaemon(true);
				return t;
			});
			s.server.setExecutor(s.pool);
			s.server.createContext(PATH, s::handle);
			s.server.start();
			return instance = s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static synchronized void stop() {
		if (instance != null && instance.server != null) {
			instance.server.stop(0);
			instance.pool.shutdownNow();
		}
		instance = null;
	}

	/** the running instance's state (starts the service if needed) */
	public static Store store() {
		return start().store;
	}

	public static void log(String msg) {
		System.out.println("[mall-stub] " + msg);
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		log("listening on http://" + HOST + ":" + PORT + PATH);
		new CountDownLatch(1).await();
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(PATH.length());
			if (path.isEmpty() || path.equals("/"))
				service(ex);
			else if (path.equals("/upload"))
				upload(ex);
			else if (path.startsWith("/files/") && path.substring(7).matches("[A-Za-z0-9.-]+"))
				file(ex, new File(uploadDir(), path.substring(7)));
			else if (path.startsWith("/page/") && path.endsWith(".html") && store.pages.containsKey(path.substring(6, path.length() - 5)))
				send(ex, 200, "text/html; charset=UTF-8", store.pages.get(path.substring(6, path.length() - 5)).getBytes(StandardCharsets.UTF_8));
			else if (path.equals("/download/app.apk"))
				send(ex, 200, "application/vnd.android.package-archive", apk());
			else if (path.startsWith("/img/"))
				send(ex, 200, "image/png", image(path));
			else
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** GET or POST with applicationName, serviceName, methodName and json=Base64({"data":..., "authCode":...}) */
	private void service(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		params(ex.getRequestURI().getRawQuery(), p);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded"))
			params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		String name = p.get("methodName");
		Object result;
		Method m = methods.get(name);
		if (m == null) {
			result = Reply.fail("未知方法: " + name);
		} else {
			try {
				JsonObject env = p.get("json") == null ? new JsonObject() : envelope(decode(p.get("json")));
				JsonElement d = env.get("data"), a = env.get("authCode");
				String authCode = a == null || a.isJsonNull() ? null : a.isJsonPrimitive() ? a.getAsString() : a.toString();
				synchronized (store) {
					result = m.call(new Call(d != null && d.isJsonObject() ? d.getAsJsonObject() : null, authCode, store));
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = Reply.fail("服务器错误: " + e);
			}
		}
		reply(ex, result);
	}

	private static void params(String q, Map<String, String> p) {
		if (q == null)
			return;
		for (String kv : q.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** Base64 text to UTF-8 text; a '+' that arrived unescaped (read as a space) and line breaks are tolerated */
	static String decode(String b64) {
		return new String(Base64.getMimeDecoder().decode(b64.replace(' ', '+')), StandardCharsets.UTF_8);
	}

	/** the envelope, read leniently: some controls write keys unquoted */
	static JsonObject envelope(String json) {
		JsonReader r = new JsonReader(new StringReader(json));
		r.setStrictness(Strictness.LENIENT);
		return JsonParser.parseReader(r).getAsJsonObject();
	}

	private static void reply(HttpExchange ex, Object result) throws IOException {
		String json = Store.GSON.toJson(result);
		send(ex, 200, "text/plain; charset=UTF-8", Base64.getEncoder().encode(json.getBytes(StandardCharsets.UTF_8)));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	// ---- upload and files ----

	static File uploadDir() {
		return new File(System.getProperty("user.dir"), "target/stub-uploads");
	}

	/** multipart POST, file parts named "attachments"; answers ResultUploadImage (returnListObject: the files' URLs) */
	private void upload(HttpExchange ex) throws IOException {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
		if (!"POST".equals(ex.getRequestMethod()) || !bm.find()) {
			reply(ex, Reply.fail("请上传文件"));
			return;
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		List<String> urls = new ArrayList<>();
		File dir = uploadDir();
		dir.mkdirs();
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length + 2; // after the delimiter line's CRLF
			int next = indexOf(body, delim, start);
			if (next < 0)
				break;
			int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (head > 0 && head < next) {
				String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
				Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
				if (headers.contains("name=\"attachments\"") && fn.find()) {
					String ext = fn.group(1).replaceAll("^.*?(\\.[A-Za-z0-9]{1,8})?$", "$1");
					String name = Store.newId() + ext;
					int end = next - 2; // the CRLF before the next delimiter
					Files.write(new File(dir, name).toPath(), java.util.Arrays.copyOfRange(body, head + 4, Math.max(head + 4, end)));
					urls.add(Store.BASE + "/files/" + name);
				}
			}
			at = next;
		}
		synchronized (store) {
			store.uploads.addAll(urls);
		}
		reply(ex, urls.isEmpty() ? Reply.fail("没有收到文件") : Reply.list(urls));
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private static void file(HttpExchange ex, File f) throws IOException {
		if (!f.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = Files.probeContentType(f.toPath());
		send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
	}

	/** the app update: some bytes standing for the package */
	private static byte[] apk() {
		// Unlike a real app download, this body is not an Android package: it is this one text
		// line repeated 600 times. A client can check only that the download arrives and how big
		// it is.
		byte[] line = "stand-in app update package\n".getBytes(StandardCharsets.UTF_8);
		byte[] b = new byte[line.length * 600];
		for (int i = 0; i < b.length; i++)
			b[i] = line[i % line.length];
		return b;
	}

	/** a plain placeholder picture whose colour depends on the name */
	private static byte[] image(String name) throws IOException {
		// Every /img/ path gets a 64×64 one-colour PNG, even a path that names no stored picture,
		// so this branch never answers 404. The hue comes from the low 8 bits of the path's hash,
		// so the same path always gives the same colour.
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.4f, 0.9f);
		for (int y = 0; y < 64; y++)
			for (int x = 0; x < 64; x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
