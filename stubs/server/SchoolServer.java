// Stand-in for the school's backend server (http://<domain>.jysd.com/ and <domain>.91job.gov.cn/), which can't
// be had: a small working server on the JDK's HTTP server, answering the app's own calls in the shapes that its
// handlers parse, from the data in stubs/server/seed/*.json, kept and changed in memory while it runs.
// Run: java -cp <classpath> server.SchoolServer [port]; it listens on the loopback address of demo.jysd.com.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class SchoolServer {

	public static final File HOME = new File("stubs/server");

	/** One request: its path, its parameters (path pairs, query string and form), its uploaded files. */
	public static class Req {
		public String method, route, base;
		public final Map<String, String> p = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public JSONObject user;

		public String get(String k) { return p.get(k); }

		public int num(String k, int def) {
			try { return Integer.parseInt(p.get(k)); } catch (Exception e) { return def; }
		}
	}

	/** A reply: a status, a body (JSONObject, JSONArray, String or byte[]) and whether to gzip it. */
	public static class Reply {
		final int status; final Object body; boolean gzip; String type = "application/json; charset=utf-8";
		public Reply(int status, Object body) { this.status = status; this.body = body; }
	}

	interface Route { Object handle(Req r) throws Exception; }

	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	final JSONObject db;
	private HttpServer http;

	public SchoolServer() throws Exception {
		db = new JSONObject();
		File[] seeds = new File(HOME, "seed").listFiles();
		java.util.Arrays.sort(seeds);
		for (File f : seeds) {
			JSONObject part = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			for (String k : Api.keys(part)) db.put(k, part.get(k));
		}
		Api.register(this);
		ApiAccount.register(this);
		ApiJobs.register(this);
		ApiCampus.register(this);
		ApiMessages.register(this);
		ApiSignin.register(this);
		ApiStudy.register(this);
		ApiResume.register(this);
		ApiMine.register(this);
	}

	void on(String route, Route r) { routes.put(route, r); }

	/** Listens on the address that the school's name resolves to on this machine (127.0.0.1 by the hosts file). */
	public SchoolServer start(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getByName("demo.jysd.com"), port), 50);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.createContext("/", this::serve);
		http.start();
		return this;
	}

	public void stop() { http.stop(0); }

	public static void main(String[] args) throws Exception {
		new SchoolServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
		System.out.println("school server on 127.0.0.1");
	}

	// ---- accounts and tokens ----

	String newToken(JSONObject user) throws Exception {
		String t = UUID.randomUUID().toString().replace("-", "");
		synchronized (tokens) { tokens.put(t, user.getString("username")); }
		return t;
	}

	JSONObject userOf(String token) throws Exception {
		String name;
		synchronized (tokens) { name = token == null ? null : tokens.get(token); }
		return name == null ? null : findUser(name);
	}

	JSONObject findUser(String username) throws Exception {
		JSONArray users = db.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString("username").equals(username)) return users.getJSONObject(i);
		}
		return null;
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) {
		Reply reply;
		try {
			Req r = parse(ex);
			Route route = null;
			String[] segs = r.route.split("/");
			int n = segs.length + 1;
			while (route == null && --n > 0) {
				route = routes.get(String.join("/", java.util.Arrays.copyOf(segs, n)));
			}
			if (route == null) {
				File f = new File(HOME, "files/" + r.route);
				reply = f.isFile() && r.route.indexOf("..") < 0 ? file(f) : new Reply(404, "not found");
			} else {
				r.route = String.join("/", java.util.Arrays.copyOf(segs, n));
				for (int i = n; i + 1 < segs.length; i += 2) r.p.put(segs[i], segs[i + 1]);
				r.user = userOf(r.get("access_token"));
				Object o;
				synchronized (db) { o = route.handle(r); }
				reply = o instanceof Reply ? (Reply) o : new Reply(200, o);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, String.valueOf(e));
		}
		try {
			byte[] body = reply.body instanceof byte[] ? (byte[]) reply.body : String.valueOf(reply.body).getBytes(StandardCharsets.UTF_8);
			if (reply.gzip) {
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				GZIPOutputStream gz = new GZIPOutputStream(bo);
				gz.write(body);
				gz.close();
				body = bo.toByteArray();
				ex.getResponseHeaders().set("Content-Encoding", "gzip");
			}
			ex.getResponseHeaders().set("Content-Type", reply.body instanceof String && reply.status != 200 ? "text/plain; charset=utf-8" : reply.type);
			ex.sendResponseHeaders(reply.status, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	static Reply file(File f) throws Exception {
		Reply r = new Reply(200, Files.readAllBytes(f.toPath()));
		String n = f.getName();
		r.type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg" : n.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
		return r;
	}

	private static Req parse(HttpExchange ex) throws Exception {
		Req r = new Req();
		r.method = ex.getRequestMethod();
		r.base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
		r.route = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
		form(r, ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(r, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		} else if (body.length > 0) {
			form(r, new String(body, StandardCharsets.UTF_8));
		}
		return r;
	}

	private static void form(Req r, String s) throws Exception {
		if (s == null) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) r.p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	private static void multipart(Req r, byte[] body, String boundary) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h);
			String value = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!m.find()) continue;
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=")) r.files.put(m.group(1), bytes);
			else r.p.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}
}
