package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend server (README): a small HTTP server on 127.0.0.1 that answers the form
 * POSTs the app makes (fields data = JSON, sign = MD5(data)) from in-memory state seeded from the data files
 * in stubs/backend/seed/. It also serves files (pictures, pages) under /files/.
 * Endpoints are registered per area by the *Api classes of this package.
 */
public class BackendServer implements HttpHandler {

	/** Root of every app URL (utils.Constant.SERVICE_URL = HOST + ROOT). */
	public static final String ROOT = "/app";

	/** The state: one JSONArray of rows per table, seeded from seed/*.json. */
	public final JSONObject db;
	/** Base URL of this server, e.g. http://127.0.0.1:40123 */
	public final String host;
	/** Uploaded files by name, served under /files/. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();

	private final Map<String, Api> apis = new HashMap<String, Api>();

	/** This folder: seed/ holds the data files, files/ the pictures and pages served. */
	private static final File DIR = new File(System.getProperty("baihui.backend", "stubs/backend"));

	/** One endpoint: gets the request's data object, returns the whole reply. */
	public interface Api {
		JSONObject answer(JSONObject data) throws JSONException;
	}

	/**
	 * Starts the server (once per JVM, on a free port) with fresh state, points the app at it through the
	 * system property baihui.host and returns it. Each call replaces the state: a test starts from the seed.
	 */
	public static synchronized BackendServer start() {
		// the HttpServer is kept in the system properties so that every Robolectric sandbox (each has its own
		// copy of the app's and this package's classes) reaches the same port, which HttpHelper.HOST reads once
		Properties properties = System.getProperties();
		HttpServer server = (HttpServer) properties.get("baihui.server");
		try {
			if (server == null) {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				server.setExecutor(Executors.newCachedThreadPool());
				server.start();
				properties.put("baihui.server", server);
				properties.setProperty("baihui.host", "http://127.0.0.1:" + server.getAddress().getPort());
			} else {
				server.removeContext("/");
			}
			BackendServer backend = new BackendServer(properties.getProperty("baihui.host"));
			server.createContext("/", backend);
			return backend;
		} catch (Exception e) {
			throw new IllegalStateException("backend stand-in failed to start", e);
		}
	}

	private BackendServer(String host) throws IOException, JSONException {
		this.host = host;
		db = new JSONObject();
		File[] seeds = new File(DIR, "seed").listFiles();
		Arrays.sort(seeds);
		for (File seed : seeds) {
			String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8).replace("${host}", host);
			JSONObject tables = new JSONObject(text);
			// a table may be seeded from several files: their rows are joined
			for (java.util.Iterator<String> keys = tables.keys(); keys.hasNext();) {
				String key = keys.next();
				JSONArray rows = tables.getJSONArray(key);
				for (int i = 0; i < rows.length(); i++) {
					table(key).put(rows.get(i));
				}
			}
		}
		CoreApi.register(this);
		TakeoutApi.register(this);
		BookApi.register(this);
		OrderApi.register(this);
		AccountApi.register(this);
		WalletApi.register(this);
	}

	/** Registers an endpoint under its path after ROOT, e.g. "/public/aboutUs/". */
	public void on(String path, Api api) {
		apis.put(trim(path), api);
	}

	// ---------------------------------------------------------------- replies

	/** {"status":1,"errorCode":"","errorMsg":"","data":data} (the app's parsers read all four) */
	public static JSONObject ok(Object data) throws JSONException {
		JSONObject reply = new JSONObject().put("status", 1).put("errorCode", "").put("errorMsg", "");
		return data == null ? reply : reply.put("data", data);
	}

	/** {"status":0,"errorCode":code,"errorMsg":code} */
	public static JSONObject fail(String code) throws JSONException {
		return new JSONObject().put("status", 0).put("errorCode", code).put("errorMsg", code);
	}

	// ---------------------------------------------------------------- state

	public JSONArray table(String name) throws JSONException {
		if (!db.has(name)) {
			db.put(name, new JSONArray());
		}
		return db.getJSONArray(name);
	}

	/** The first row of the table whose field equals the value (compared as text), or null. */
	public JSONObject find(String table, String field, Object value) throws JSONException {
		JSONArray rows = table(table);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (row.has(field) && row.get(field).toString().equals(String.valueOf(value))) {
				return row;
			}
		}
		return null;
	}

	/** Every row of the table whose field equals the value (compared as text). */
	public JSONArray select(String table, String field, Object value) throws JSONException {
		JSONArray rows = table(table), found = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (row.has(field) && row.get(field).toString().equals(String.valueOf(value))) {
				found.put(row);
			}
		}
		return found;
	}

	/** Adds the row with the next free id and returns it. */
	public JSONObject insert(String table, JSONObject row) throws JSONException {
		JSONArray rows = table(table);
		int id = 0;
		for (int i = 0; i < rows.length(); i++) {
			id = Math.max(id, rows.getJSONObject(i).optInt("id"));
		}
		rows.put(row.put("id", id + 1));
		return row;
	}

	/** Removes the row (the same object) from the table. */
	public void delete(String table, JSONObject row) throws JSONException {
		JSONArray rows = table(table);
		for (int i = 0; i < rows.length(); i++) {
			if (rows.get(i) == row) {
				rows.remove(i);
				return;
			}
		}
	}

	/** Seconds since the epoch, as the app's times are. */
	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	// ---------------------------------------------------------------- HTTP

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=utf-8";
		int code = 200;
		try {
			if (path.startsWith("/files/")) {
				String name = path.substring("/files/".length());
				body = file(name);
				type = name.endsWith(".html") ? "text/html; charset=utf-8" : "image/" + name.substring(name.lastIndexOf('.') + 1);
				if (body == null) {
					code = 404;
					body = new byte[0];
				}
			} else {
				body = dispatch(path, readForm(exchange.getRequestBody())).toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private synchronized JSONObject dispatch(String path, Map<String, String> form) throws JSONException {
		String data = form.containsKey("data") ? form.get("data") : "";
		if (!md5(data).equals(form.get("sign"))) {
			return fail("40001");
		}
		Api api = path.startsWith(ROOT) ? apis.get(trim(path.substring(ROOT.length()))) : null;
		if (api == null) {
			throw new IllegalArgumentException("no endpoint " + path);
		}
		return api.answer(data.isEmpty() ? new JSONObject() : new JSONObject(data));
	}

	private synchronized byte[] file(String name) throws IOException {
		if (files.containsKey(name)) {
			return files.get(name);
		}
		File file = new File(DIR, "files/" + name);
		return file.isFile() && !name.contains("..") ? Files.readAllBytes(file.toPath()) : null;
	}

	private static Map<String, String> readForm(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : bytes.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static String trim(String path) {
		return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
	}

	/** Lowercase hex MD5 of the UTF-8 text: the sign the app sends. */
	public static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
