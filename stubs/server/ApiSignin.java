// Stand-in for the school's backend server: the teacher's calls: to-do, sign-in events, attendees, sync.
// Data: "todos" (per teacher: tasks with their pending items, handled on the school's web page) and "events" (the
// sign-in events, each with its attendees: "students" with 16-character codes and "companies"). An attendee holds
// issignin / signintime / signtime (times signed in) and offline (the highest offline count a device reported).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import server.SchoolServer.Reply;
import server.SchoolServer.Req;

class ApiSignin {

	/** usertype 1: students, 2: companies (enums/SigninType). */
	static String kind(Req r) {
		return "2".equals(r.get("usertype")) ? "companies" : "students";
	}

	static boolean teacher(Req r) throws Exception {
		return r.user != null && r.user.getBoolean("teacher");
	}

	/** Not a teacher's login: a code/msg body for the handlers that read one (asBody), else the HTTP status. */
	static Object deny(Req r, boolean asBody) throws Exception {
		int code = r.user == null ? 401 : 403;
		String msg = r.user == null ? "登录已失效" : "没有权限";
		return asBody ? Api.err(code, msg) : new Reply(code, msg);
	}

	static JSONObject event(SchoolServer s, String id) throws Exception {
		JSONArray events = s.db.getJSONArray("events");
		for (int i = 0; i < events.length(); i++) {
			if (events.getJSONObject(i).getString("id").equals(id)) return events.getJSONObject(i);
		}
		return null;
	}

	/** An attendee as the app stores it: its fields, the event's id, the offline count. */
	static JSONObject attendee(JSONObject event, JSONObject a) throws Exception {
		JSONObject o = new JSONObject(a.toString());
		o.remove("offline");
		return o.put("id", event.getString("id")).put("signtimeOffLine", String.valueOf(a.optInt("offline")));
	}

	static JSONArray todos(SchoolServer s, Req r) throws Exception {
		JSONObject all = s.db.getJSONObject("todos");
		return all.has(r.user.getString("username")) ? all.getJSONArray(r.user.getString("username")) : new JSONArray();
	}

	static String token(Req r) {
		return "?access_token=" + r.get("access_token");
	}

	static void register(final SchoolServer s) throws Exception {
		final JSONObject db = s.db;

		// ---- to-do tasks: the list (pending items per task) and the school's web page where they are handled ----
		s.on("api4/todo/list", r -> {
			if (!teacher(r)) return deny(r, true);
			JSONArray out = new JSONArray(), tasks = todos(s, r);
			for (int i = 0; i < tasks.length(); i++) {
				JSONObject t = tasks.getJSONObject(i);
				int num = 0;
				for (int j = 0; j < t.getJSONArray("items").length(); j++) {
					if (!t.getJSONArray("items").getJSONObject(j).getBoolean("done")) num++;
				}
				out.put(Api.obj("name", t.getString("name"), "num", num, "url", r.base + "todo/view/id/" + t.getString("id") + token(r)));
			}
			return out;
		});
		s.on("todo/view", r -> {
			if (!teacher(r)) return deny(r, false);
			StringBuilder html = new StringBuilder("<html><body><ul>");
			JSONArray tasks = todos(s, r);
			for (int i = 0; i < tasks.length(); i++) {
				JSONObject t = tasks.getJSONObject(i);
				if (!t.getString("id").equals(r.get("id"))) continue;
				html.append("<h3>").append(t.getString("name")).append("</h3>");
				for (int j = 0; j < t.getJSONArray("items").length(); j++) {
					JSONObject item = t.getJSONArray("items").getJSONObject(j);
					if (item.getBoolean("done")) continue;
					html.append("<li>").append(item.getString("title")).append(" <a href=\"").append(r.base).append("todo/done/id/")
							.append(t.getString("id")).append("/item/").append(item.getString("id")).append(token(r)).append("\">通过</a></li>");
				}
			}
			Reply page = new Reply(200, html.append("</ul></body></html>").toString());
			page.type = "text/html; charset=utf-8";
			return page;
		});
		s.on("todo/done", r -> {
			if (!teacher(r)) return deny(r, false);
			JSONArray tasks = todos(s, r);
			for (int i = 0; i < tasks.length(); i++) {
				JSONObject t = tasks.getJSONObject(i);
				for (int j = 0; t.getString("id").equals(r.get("id")) && j < t.getJSONArray("items").length(); j++) {
					JSONObject item = t.getJSONArray("items").getJSONObject(j);
					if (item.getString("id").equals(r.get("item"))) item.put("done", true);
				}
			}
			Reply page = new Reply(200, "<html><body>已处理</body></html>");
			page.type = "text/html; charset=utf-8";
			return page;
		});

		// ---- sign-in events: the list per attendee type, with the number of attendees of that type ----
		s.on("api4/signin/item", r -> {
			if (!teacher(r)) return deny(r, true);
			JSONArray out = new JSONArray(), events = db.getJSONArray("events");
			for (int i = 0; i < events.length(); i++) {
				JSONObject e = events.getJSONObject(i);
				out.put(Api.obj("id", e.getString("id"), "name", e.getString("name"), "id_type", e.getString("id_type"), "address",
						e.getString("address"), "starttime", e.getString("starttime"), "total", String.valueOf(e.getJSONArray(kind(r)).length())));
			}
			return Api.obj("items", Api.obj("item", out));
		});

		// the event's attendees of one type, gzip-compressed (the app reads the body through GZIPInputStream)
		s.on("api4/signin/list", r -> {
			if (!teacher(r)) return deny(r, false);
			JSONObject e = event(s, r.get("id"));
			JSONArray out = new JSONArray();
			for (int i = 0; e != null && i < e.getJSONArray(kind(r)).length(); i++) {
				out.put(attendee(e, e.getJSONArray(kind(r)).getJSONObject(i)));
			}
			Reply reply = new Reply(200, Api.obj("items", Api.obj("item", out)));
			reply.gzip = true;
			return reply;
		});

		// one attendee of the event: a student by code, phone, student number or name; a company by code, phone or name
		s.on("api4/signin/search", r -> {
			if (!teacher(r)) return deny(r, true);
			JSONObject e = event(s, r.get("id"));
			String key = String.valueOf(r.get("key"));
			boolean student = "students".equals(kind(r));
			for (int i = 0; e != null && i < e.getJSONArray(kind(r)).length(); i++) {
				JSONObject a = e.getJSONArray(kind(r)).getJSONObject(i);
				if (student ? key.equals(a.getString("code")) || key.equals(a.getString("tel")) || key.equals(a.getString("sid")) || a.getString("realname").contains(key)
						: key.equals(a.getString("code")) || key.equals(a.getString("contact")) || a.getString("company_name").contains(key)) {
					return attendee(e, a);
				}
			}
			return Api.err(404, student ? "没有找到该人员" : "没有找到该公司");
		});

		// the sign-ins made offline: data = [{code, signintime, signtime (the device's offline count)}]
		s.on("api4/signin/sync", r -> {
			if (!teacher(r)) return deny(r, false);
			if (r.get("data") == null) return new Reply(400, "缺少参数data");
			JSONArray data = new JSONArray(r.get("data")), out = new JSONArray(), events = db.getJSONArray("events");
			for (int d = 0; d < data.length(); d++) {
				JSONObject in = data.getJSONObject(d);
				for (int i = 0; i < events.length(); i++) {
					for (String kind : new String[]{"students", "companies"}) {
						JSONArray list = events.getJSONObject(i).getJSONArray(kind);
						for (int j = 0; j < list.length(); j++) {
							JSONObject a = list.getJSONObject(j);
							if (!a.getString("code").equals(in.getString("code"))) continue;
							int offline = Integer.parseInt(in.getString("signtime")), before = a.optInt("offline");
							if (offline > before) {
								a.put("signtime", String.valueOf(Integer.parseInt(a.getString("signtime")) + offline - before)).put("offline", offline);
							}
							if (a.getString("signintime").compareTo(in.getString("signintime")) < 0) a.put("signintime", in.getString("signintime"));
							a.put("issignin", "1");
							out.put(Api.obj("code", a.getString("code"), "issignin", "1", "signintime", a.getString("signintime"), "signtime", a.getString("signtime")));
						}
					}
				}
			}
			return Api.obj("items", out);
		});
	}
}
