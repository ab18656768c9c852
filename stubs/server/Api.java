// Stand-in for the school's backend server: the calls that the app makes, each computed from the request and
// the data that SchoolServer keeps (see SchoolServer.java).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import server.SchoolServer.Reply;
import server.SchoolServer.Req;

class Api {

	static JSONObject err(int code, String msg) throws Exception {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	static JSONObject obj(Object... kv) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i + 1 < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static java.util.List<String> keys(JSONObject o) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) out.add(it.next());
		return out;
	}

	/** The paged list envelope: {totals, maxpage, items: {item: [...]}} for the request's page and limit. */
	static JSONObject page(JSONArray all, Req r) throws Exception {
		int limit = r.num("limit", 15), page = r.num("page", 1);
		JSONArray items = new JSONArray();
		for (int i = (page - 1) * limit; i < all.length() && i < page * limit; i++) items.put(all.get(i));
		return obj("totals", String.valueOf(all.length()), "maxpage", Math.max(1, (all.length() + limit - 1) / limit), "items", obj("item", items));
	}

	static JSONObject userTop(SchoolServer s, JSONObject u, Req r) throws Exception {
		return obj("realname", u.getString("realname"), "school", s.db.getJSONObject("school").getString("name"),
				"avatar_url", r.base + u.getString("avatar"), "avatar_time", u.getString("avatar_time"));
	}

	static JSONObject devicePost(JSONObject u, Req r) throws Exception {
		return obj("uid", u.getString("username"), "dtype", 1, "otype", String.valueOf(r.get("otype")), "ptype", String.valueOf(r.get("ptype")),
				"dtoken", String.valueOf(r.get("dtoken")), "vtype", String.valueOf(r.get("vtype")), "dateline", String.valueOf(System.currentTimeMillis() / 1000));
	}

	static void register(final SchoolServer s) throws Exception {
		final JSONObject db = s.db;

		// ---- start-up: style, dictionaries, config menus, search config ----
		s.on("api4/library/style_time", r -> obj("updatetime", db.getJSONObject("style").getLong("updatetime")));
		s.on("api4/library/style", r -> obj("css", db.getJSONObject("style").getString("css")));
		s.on("api4/library/update", r -> {
			JSONObject out = new JSONObject(), lib = db.getJSONObject("library");
			for (String name : keys(lib)) {
				out.put(name, obj("updatetime", db.getInt("library_time"), "md5", Integer.toHexString(lib.get(name).toString().hashCode())));
			}
			return out;
		});
		s.on("api4/library/get", r -> {
			JSONObject out = new JSONObject(), lib = db.getJSONObject("library");
			for (String name : String.valueOf(r.get("name")).split(",")) {
				if (lib.has(name)) out.put(name, lib.get(name));
			}
			return out;
		});
		s.on("api4/config/configall", r -> {
			JSONArray out = new JSONArray();
			JSONObject menus = db.getJSONObject("menus");
			for (String type : keys(menus)) {
				out.put(obj("type", type, "md5", Integer.toHexString(menus.get(type).toString().hashCode()), "url", "api4/config/menu/type/" + type));
			}
			return out;
		});
		s.on("api4/config/menu", r -> {
			JSONArray out = new JSONArray(db.getJSONObject("menus").getJSONArray(r.get("type")).toString());
			for (int i = 0; i < out.length(); i++) out.getJSONObject(i).put("image", r.base + out.getJSONObject(i).getString("image"));
			return out;
		});
		s.on("api4/config/updatetime", r -> obj("menu", db.getLong("menu_time"), "search", db.getLong("search_time")));
		s.on("api4/config/search", r -> obj("data", db.getJSONObject("search")));

		// ---- login ----
		s.on("api4/auth/login", r -> {
			JSONObject u = s.findUser(String.valueOf(r.get("username")));
			if (!db.getJSONObject("school").getString("domain").equals(r.get("domain"))) return err(404, "学校不存在");
			if (u == null || !u.getString("password").equals(r.get("password")) || !u.getString("utype").equals(r.get("utype"))) {
				return err(401, "用户名或密码错误");
			}
			String token = s.newToken(u);
			if (u.getBoolean("teacher")) {
				return obj("realname", u.getString("realname"), "school", db.getJSONObject("school").getString("name"), "avatar_url", r.base + u.getString("avatar"),
						"access_token", token, "token_type", "bearer", "refresh_token", s.newToken(u), "expires_in", 3600, "scope", "teacher");
			}
			return obj("user_login", obj("access_token", token, "token_type", "bearer", "refresh_token", s.newToken(u), "expires_in", 3600,
					"scope", "student", "status", u.getBoolean("registered") ? "1" : "0"),
					"device_post", devicePost(u, r), "user_top", userTop(s, u, r));
		});
		s.on("api4/user/post1", r -> r.user == null ? new Reply(401, "登录已失效") : obj("device_post", devicePost(r.user, r), "user_top", userTop(s, r.user, r)));
	}
}
