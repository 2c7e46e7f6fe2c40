package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for every outside web host the app names (all placeholders or hosts that cannot be reached here):
 * one HTTP server on 127.0.0.1 that the JVM reaches as its proxy (http.proxyHost / http.proxyPort), so the
 * app keeps its URLs. It answers by the host and path of the absolute request URI, from the request and its
 * own data; social-network posts go to standin.SocialService.
 */
public class WebServer implements HttpHandler {
	private static WebServer running;
	private final HttpServer server;

	private WebServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	// Starts the server once and points the JVM's HTTP proxy at it.
	public static synchronized WebServer start() throws IOException {
		if (running == null) {
			running = new WebServer();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(running.server.getAddress().getPort()));
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.server.stop(0);
			running = null;
		}
	}

	/** A request as the handlers see it: host, path, query and form fields, and uploaded files. */
	static class Request {
		final String host;
		final String path;
		final Map<String, String> fields = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();

		Request(String host, String path) {
			this.host = host;
			this.path = path;
		}
	}

	/** An answer: status and body. */
	static class Answer {
		final int status;
		final byte[] body;
		final String type;

		Answer(int status, String body, String type) {
			this.status = status;
			this.body = body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
			this.type = type;
		}

		Answer(int status, byte[] body, String type) {
			this.status = status;
			this.body = body;
			this.type = type;
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
			Request request = new Request(host, uri.getPath());
			parseForm(uri.getRawQuery(), request);
			byte[] body = readAll(exchange.getRequestBody());
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			if (contentType != null && contentType.startsWith("multipart/form-data")) {
				parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), request);
			} else if (body.length > 0) {
				parseForm(new String(body, "UTF-8"), request);
			}
			Answer answer = answer(request);
			exchange.getResponseHeaders().set("Content-Type", answer.type);
			exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer.body);
			out.close();
		} catch (RuntimeException e) {
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	Answer answer(Request r) {
		if ("www.tumblr.com".equals(r.host)) {
			return tumblr(r);
		} else if ("open.t.qq.com".equals(r.host)) {
			return qqWeibo(r);
		} else if ("www.apppush.example".equals(r.host)) {
			return appPush(r);
		} else if ("spread.example".equals(r.host)) {
			return spread(r);
		} else if ("camera-assets.example".equals(r.host) && r.path.startsWith("/CameraAll/")) {
			java.io.File camera = data("cameras/" + r.path.substring("/CameraAll/".length()).replace(".zip", ""));
			return zipOf(camera, camera.getName() + "/");
		} else if ("resource-server.example".equals(r.host) || "res-server.example".equals(r.host)) {
			return resources(r);
		} else if ("www.resources.example".equals(r.host) && r.path.equals("/backgroundforiap.zip")) {
			return zipOf(data("backgroundforiap"), "backgroundforiap/");
		}
		return new Answer(404, "no such host here: " + r.host, "text/plain");
	}

	// Tumblr's v1 API: an account is an email address with a password; write stores the post.
	private Answer tumblr(Request r) {
		String email = r.fields.get("email");
		String password = r.fields.get("password");
		// Any address containing @ with any non-empty password passes, unlike Tumblr, which
		// checked the password against the account.
		if (email == null || !email.contains("@") || password == null || password.length() == 0) {
			return new Answer(403, "Invalid credentials.", "text/plain");
		}
		if ("/api/authenticate".equals(r.path)) {
			// Answers only a user element with the email, while Tumblr's answer also listed the
			// account's blogs.
			return new Answer(200, "<tumblr><user email=\"" + email + "\"/></tumblr>", "text/xml");
		} else if ("/api/write".equals(r.path)) {
			byte[] photo = r.files.isEmpty() ? null : r.files.values().iterator().next();
			String text = r.fields.containsKey("caption") ? r.fields.get("caption") : r.fields.get("conversation");
			return new Answer(201, SocialService.store("tumblr", email, photo, text), "text/plain");
		}
		return new Answer(404, "no such API", "text/plain");
	}

	// QQ Weibo's open API: the access token must be one the service issued.
	private Answer qqWeibo(Request r) {
		// Only the access token is checked; QQ Weibo also required the app key, the openid and its
		// other OAuth fields.
		String token = r.fields.get("access_token");
		byte[] photo = r.files.isEmpty() ? null : r.files.values().iterator().next();
		String id = null;
		if ("/api/t/add_pic".equals(r.path) || "/api/t/add".equals(r.path)) {
			id = SocialService.post("qq", token, photo, r.fields.get("content"));
		}
		if (id == null) {
			return new Answer(401, "{\"ret\":3,\"msg\":\"access token refused\"}", "application/json");
		}
		return new Answer(200, "{\"ret\":0,\"data\":{\"id\":\"" + id + "\"}}", "application/json");
	}

	static java.io.File data(String name) {
		return new java.io.File(System.getProperty("standin.data", "stubs/server/data"), name);
	}

	private static List<Map<String, Object>> apps() {
		try {
			String json = new String(java.nio.file.Files.readAllBytes(data("apps.json").toPath()), "UTF-8");
			return new Gson().fromJson(json, new TypeToken<List<Map<String, Object>>>() { }.getType());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// 1.10 is newer than 1.9.
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	// The update and push service: c=update offers the catalogue's newer version of appid, c=push lists the apps.
	private Answer appPush(Request r) {
		StringBuilder out = new StringBuilder();
		if ("update".equals(r.fields.get("c"))) {
			for (Map<String, Object> app : apps()) {
				if (app.get("package").equals(r.fields.get("appid")) && compareVersions((String) app.get("version"), r.fields.get("ver")) > 0) {
					out.append("{\"status\":\"true\",\"show_type\":\"0\",\"update_type\":\"").append(Boolean.TRUE.equals(app.get("forced")) ? "1" : "0")
							.append("\",\"title\":\"").append(app.get("name")).append(' ').append(app.get("version"))
							.append("\",\"update_description\":\"").append(app.get("description"))
							.append("\",\"update_url\":\"").append(app.get("store")).append("\",\"show_url\":\"\"}");
				}
			}
			return new Answer(200, out.length() > 0 ? out.toString() : "{\"status\":\"false\"}", "application/json");
		} else if ("push".equals(r.fields.get("c"))) {
			for (Map<String, Object> app : apps()) {
				out.append(out.length() == 0 ? "" : ",").append("{\"app_name\":\"").append(app.get("name"))
						.append("\",\"app_description\":\"").append(app.get("description"))
						.append("\",\"app_store_url\":\"").append(app.get("store"))
						.append("\",\"app_launch_type\":\"").append(app.get("package")).append("\"}");
			}
			return new Answer(200, "{\"status\":\"true\",\"show_type\":\"0\",\"show_url\":\"\",\"apps\":[" + out + "]}", "application/json");
		}
		return new Answer(400, "{\"status\":\"false\"}", "application/json");
	}

	// The cross-promotion ("spread") service: action=moreApps lists the catalogue; icons/<package>.png are the apps' icons.
	private Answer spread(Request r) {
		if (r.path.startsWith("/icons/")) {
			java.io.File icon = data(r.path.substring(1));
			try {
				return icon.isFile() ? new Answer(200, java.nio.file.Files.readAllBytes(icon.toPath()), "image/png")
						: new Answer(404, "no icon", "text/plain");
			} catch (IOException e) {
				return new Answer(500, e.getMessage(), "text/plain");
			}
		}
		if (!"moreApps".equals(r.fields.get("action"))) {
			return new Answer(400, "{\"status\":\"0\"}", "application/json");
		}
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, Object> app : apps()) {
			if (!app.get("package").equals(r.fields.get("appid"))) {
				Map<String, String> item = new HashMap<String, String>();
				item.put("appID", (String) app.get("package"));
				item.put("appName", (String) app.get("name"));
				item.put("appAddress", (String) app.get("store"));
				item.put("appIcon", "http://spread.example/icons/" + app.get("package") + ".png");
				list.add(item);
			}
		}
		Map<String, Object> answer = new HashMap<String, Object>();
		answer.put("status", "1");
		answer.put("appList", list);
		return new Answer(200, new Gson().toJson(answer), "application/json");
	}

	// A zip of the files under a data folder, each at prefix + its path in the folder.
	static Answer zipOf(java.io.File folder, String prefix) {
		if (!folder.isDirectory()) {
			return new Answer(404, "no such package", "text/plain");
		}
		try {
			java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
			java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes);
			addToZip(zip, folder, prefix);
			zip.close();
			return new Answer(200, bytes.toByteArray(), "application/zip");
		} catch (IOException e) {
			return new Answer(500, e.getMessage(), "text/plain");
		}
	}

	private static void addToZip(java.util.zip.ZipOutputStream zip, java.io.File folder, String prefix) throws IOException {
		for (java.io.File f : folder.listFiles()) {
			if (f.isDirectory()) {
				addToZip(zip, f, prefix + f.getName() + "/");
			} else {
				zip.putNextEntry(new java.util.zip.ZipEntry(prefix + f.getName()));
				zip.write(java.nio.file.Files.readAllBytes(f.toPath()));
				zip.closeEntry();
			}
		}
	}

	private static List<Map<String, Object>> batches() {
		try {
			String json = new String(java.nio.file.Files.readAllBytes(data("batches.json").toPath()), "UTF-8");
			return new Gson().fromJson(json, new TypeToken<List<Map<String, Object>>>() { }.getType());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int number(String value, int otherwise) {
		try {
			return Integer.parseInt(value);
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	// One page of items and the paging figures, as the resource beans read them.
	private static Answer page(List<Map<String, Object>> items, Request r) {
		int size = number(r.fields.get("size"), 10);
		int page = number(r.fields.get("page"), 1);
		int totalPage = Math.max(1, (items.size() + size - 1) / size);
		Map<String, Object> answer = new HashMap<String, Object>();
		answer.put("page", String.valueOf(page));
		answer.put("size", String.valueOf(size));
		answer.put("totalPage", String.valueOf(totalPage));
		answer.put("list", items.subList(Math.min(items.size(), (page - 1) * size), Math.min(items.size(), page * size)));
		return new Answer(200, new Gson().toJson(answer), "application/json");
	}

	// The resource server: batches of a resource type, the resources of a batch, their zips and icons.
	private Answer resources(Request r) {
		String base = "http://" + r.host + "/ResManage/";
		if (r.path.equals("/ResManage/bat.shtml") && "getBatch".equals(r.fields.get("action"))) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> batch : batches()) {
				if (batch.get("restype").equals(r.fields.get("restype"))) {
					Map<String, Object> item = new HashMap<String, Object>(batch);
					item.remove("resources");
					item.put("batchSize", String.valueOf(((List<?>) batch.get("resources")).size()));
					item.put("iconUrl", base + "icon/" + batch.get("restype") + ".png");
					list.add(item);
				}
			}
			return page(list, r);
		} else if (r.path.equals("/ResManage/res.shtml") && "searchRes".equals(r.fields.get("action"))) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> batch : batches()) {
				if (batch.get("batchId").equals(r.fields.get("batchId"))) {
					for (Object resId : (List<?>) batch.get("resources")) {
						Map<String, Object> item = new HashMap<String, Object>();
						item.put("resId", resId);
						item.put("batchId", batch.get("batchId"));
						item.put("restype", batch.get("restype"));
						item.put("releaseDate", batch.get("releaseDate"));
						item.put("filetype", "zip");
						item.put("dlUrl", base + "download/" + batch.get("restype") + "/" + resId + ".zip");
						item.put("iconUrl", base + "icon/" + batch.get("restype") + ".png");
						list.add(item);
					}
				}
			}
			return page(list, r);
		} else if (r.path.startsWith("/ResManage/download/")) {
			String[] parts = r.path.substring("/ResManage/download/".length()).split("/");
			for (Map<String, Object> batch : batches()) {
				if (batch.get("restype").equals(parts[0]) && ((List<?>) batch.get("resources")).contains(parts[1].replace(".zip", ""))) {
					return zipOf(data("resources/" + parts[0]), "");
				}
			}
			return new Answer(404, "no such resource", "text/plain");
		} else if (r.path.startsWith("/ResManage/icon/")) {
			java.io.File[] icons = data("resources/" + r.path.substring("/ResManage/icon/".length()).replace(".png", "")).listFiles();
			for (java.io.File icon : icons == null ? new java.io.File[0] : icons) {
				if (icon.getName().startsWith("icon.")) {
					try {
						return new Answer(200, java.nio.file.Files.readAllBytes(icon.toPath()), "image/png");
					} catch (IOException e) {
						return new Answer(500, e.getMessage(), "text/plain");
					}
				}
			}
			return new Answer(404, "no icon", "text/plain");
		}
		return new Answer(404, "no such API", "text/plain");
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void parseForm(String form, Request request) throws IOException {
		if (form == null) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				request.fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Request request) throws IOException {
		String text = new String(body, "ISO-8859-1");
		for (String part : text.split("--" + boundary)) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String content = part.substring(headerEnd + 4, part.length() - 2);
			String name = attribute(headers, "name");
			String fileName = attribute(headers, "filename");
			if (fileName != null) {
				request.files.put(fileName, content.getBytes("ISO-8859-1"));
			} else if (name != null) {
				request.fields.put(name, new String(content.getBytes("ISO-8859-1"), "UTF-8"));
			}
		}
	}

	private static String attribute(String headers, String key) {
		int at = headers.indexOf(" " + key + "=\"");
		if (at < 0) {
			at = headers.indexOf(";" + key + "=\"");
		}
		if (at < 0) {
			return null;
		}
		int start = at + key.length() + 3;
		return headers.substring(start, headers.indexOf('"', start));
	}
}
