/*
 * Stands in for the app's community-services back end, which cannot be had here: a small working
 * replacement written from the app's calls, on the JDK's HttpServer and Gson. The app reaches it
 * through the JVM's HTTP proxy setting; it routes on the request path only, whatever host the app
 * named. State lives in memory per instance, starting from seed.json beside this file.
 * Run alone: java -cp ... server.CommunityServer [port]
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class CommunityServer {

	/** Where uploaded files are served back; the proxy brings this host here too. */
	public static final String FILES_URL = "http://files.community.example/files/upload/";

	/** One API call: answers the envelope's data, or throws Refused. */
	public interface Handler {
		JsonObject handle(Call call) throws Refused;
	}

	/** A refused request: status "1" with a message the user can read. */
	public static class Refused extends Exception {
		public Refused(String msg) {
			super(msg);
		}
	}

	/** A file part of a multipart POST. */
	public static class Upload {
		public final String fileName;
		public final byte[] bytes;

		Upload(String fileName, byte[] bytes) {
			this.fileName = fileName;
			this.bytes = bytes;
		}
	}

	/** A request: its path, its text fields (query, form or multipart) and its files. */
	public class Call {
		public final String path;
		public final Map<String, String> params = new HashMap<>();
		public final Map<String, List<Upload>> files = new HashMap<>();

		Call(String path) {
			this.path = path;
		}

		/** The field, or null. */
		public String param(String name) {
			return params.get(name);
		}

		/** The field, refused when missing or empty. */
		public String require(String name) throws Refused {
			String value = params.get(name);
			if (value == null || value.trim().isEmpty()) {
				throw new Refused("缺少参数" + name);
			}
			return value;
		}

		public int intParam(String name, int fallback) {
			try {
				return Integer.parseInt(params.get(name));
			} catch (RuntimeException e) {
				return fallback;
			}
		}

		/** The signed-in user that userId names, refused when unknown. */
		public JsonObject user() throws Refused {
			JsonObject user = byId(list("users"), require("userId"));
			if (user == null) {
				throw new Refused("用户不存在");
			}
			return user;
		}

		/** Keeps the uploaded files of the field and answers their paths. */
		public List<String> saveFiles(String field) {
			List<String> paths = new ArrayList<>();
			for (Upload upload : files.getOrDefault(field, new ArrayList<>())) {
				paths.add(saveFile(upload.fileName, upload.bytes));
			}
			return paths;
		}
	}

	private final HttpServer http;
	private final Map<String, Handler> routes = new HashMap<>();
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	private final Random random = new Random();
	/** The server's records by kind ("users", "repairs", ...), starting from seed.json. */
	public final JsonObject state;
	private int nextId = 1000;

	public CommunityServer(int port) throws IOException {
		try (InputStream in = CommunityServer.class.getResourceAsStream("seed.json")) {
			state = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
					.getAsJsonObject();
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		Routes.register(this);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18931;
		new CommunityServer(port).start();
		System.out.println("replacement server on 127.0.0.1:" + port);
	}

	public CommunityServer start() {
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	/** Answers path (under /globle/api/) with handler. */
	public void route(String path, Handler handler) {
		routes.put("/globle/api/" + path, handler);
	}

	/** The last SMS code sent to mobile (the stand-in SMS gateway also prints it). */
	public String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	public String newSmsCode(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		System.out.println("[SMS] code for " + mobile + ": " + code);
		return code;
	}

	/** The records of a kind, made empty when the seed has none. */
	public synchronized JsonArray list(String kind) {
		if (!state.has(kind)) {
			state.add(kind, new JsonArray());
		}
		return state.getAsJsonArray(kind);
	}

	public synchronized int newId() {
		return nextId++;
	}

	public static JsonObject byId(JsonArray records, String id) {
		for (JsonElement e : records) {
			JsonObject o = e.getAsJsonObject();
			if (o.has("id") && o.get("id").getAsString().equals(id)) {
				return o;
			}
		}
		return null;
	}

	/** The records whose field equals value. */
	public static JsonArray where(JsonArray records, String field, String value) {
		JsonArray out = new JsonArray();
		for (JsonElement e : records) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
				out.add(o);
			}
		}
		return out;
	}

	/** The data of a list call: one page (pageNum, pageSize) of records and its page counts. */
	public static JsonObject page(JsonArray records, Call call) {
		int size = call.intParam("pageSize", 10);
		int num = call.intParam("pageNum", 1);
		JsonArray list = new JsonArray();
		for (int i = (num - 1) * size; i < Math.min(records.size(), num * size); i++) {
			list.add(records.get(i));
		}
		JsonObject page = new JsonObject();
		page.addProperty("totalNum", records.size());
		page.addProperty("totalPage", Math.max(1, (records.size() + size - 1) / size));
		page.addProperty("currentPage", num);
		JsonObject data = new JsonObject();
		data.add("list", list);
		data.add("page", page);
		return data;
	}

	/** The data of a list call without paging. */
	public static JsonObject all(JsonArray records) {
		JsonObject data = new JsonObject();
		data.add("list", records);
		return data;
	}

	public static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	/** Keeps an uploaded file and answers the path it is served back under. */
	public String saveFile(String fileName, byte[] bytes) {
		String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
		String name = newId() + ext;
		uploads.put(name, bytes);
		return FILES_URL + name;
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/upload/")) {
				String name = path.substring("/files/upload/".length());
				byte[] file = name.startsWith("seed-") ? placeholderPng(name) : uploads.get(name);
				send(ex, file == null ? 404 : 200, "application/octet-stream",
						file == null ? new byte[0] : file);
				return;
			}
			Call call = new Call(path);
			parseForm(ex.getRequestURI().getRawQuery(), call.params);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), call);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), call.params);
			}
			if (path.startsWith("/atad/")) {
				send(ex, 200, "application/json; charset=utf-8", weather(path).toString()
						.getBytes(StandardCharsets.UTF_8));
				return;
			}
			Handler handler = routes.get(path);
			if (handler == null) {
				send(ex, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			JsonObject envelope = new JsonObject();
			try {
				JsonObject data;
				synchronized (this) {
					data = handler.handle(call);
				}
				if (data != null && data.has("html")) { // a web page (pay/submit2), not the envelope
					send(ex, 200, "text/html; charset=utf-8",
							data.get("html").getAsString().getBytes(StandardCharsets.UTF_8));
					return;
				}
				envelope.addProperty("status", "0");
				envelope.addProperty("msg", "成功");
				envelope.add("data", data == null ? new JsonObject() : data);
			} catch (Refused r) {
				envelope.addProperty("status", "1");
				envelope.addProperty("msg", r.getMessage());
				envelope.add("data", new JsonObject());
			}
			send(ex, 200, "application/json; charset=utf-8",
					envelope.toString().getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The weather service's answer for the city that the id names (seed "weather"). */
	private JsonObject weather(String path) {
		String cityId = path.substring("/atad/".length()).replace(".html", "");
		JsonObject info = state.getAsJsonObject("weather").getAsJsonObject(cityId);
		JsonObject answer = new JsonObject();
		if (info != null) {
			answer.add("weatherinfo", info);
		}
		return answer;
	}

	/** A seed picture: a plain square in a colour of its own name. */
	private static byte[] placeholderPng(String name) throws IOException {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(new java.awt.Color(0x404040 | (name.hashCode() & 0xBFBFBF)));
		g.fillRect(0, 0, 64, 64);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Call call) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String content = part.substring(split + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String name = attribute(head, "name");
			String fileName = attribute(head, "filename");
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (fileName != null) {
				call.files.computeIfAbsent(name, k -> new ArrayList<>()).add(new Upload(fileName, bytes));
			} else if (name != null) {
				call.params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static String attribute(String head, String name) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"")
				.matcher(head);
		return m.find() ? m.group(1) : null;
	}

	/** A record as JSON, for handlers that build one from fields. */
	public static JsonObject object(Object... keyValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return new Gson().toJsonTree(map).getAsJsonObject();
	}
}
