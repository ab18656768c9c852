// Stand-in for the school's backend server: messages, shake.
// Data (seed/messages.json): "messages" {username: [{id, note, dateline, from_idtype, from_id, url?}]} and
// "beacons" {uuid: {title, url}}; urls are relative to the server and handed out absolute. The read marks are
// kept per user on the user object ("msg_read": the ids of the messages read).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import server.SchoolServer.Reply;
import server.SchoolServer.Req;

class ApiMessages {

	/** The user's messages, newest first (datelines "yyyy-MM-dd HH:mm"). */
	static JSONArray messagesOf(SchoolServer s, JSONObject u) throws Exception {
		JSONArray mine = s.db.getJSONObject("messages").optJSONArray(u.getString("username"));
		java.util.List<JSONObject> list = new java.util.ArrayList<JSONObject>();
		for (int i = 0; mine != null && i < mine.length(); i++) list.add(mine.getJSONObject(i));
		list.sort((a, b) -> b.optString("dateline").compareTo(a.optString("dateline")));
		return new JSONArray(list);
	}

	static JSONArray readOf(JSONObject u) throws Exception {
		if (!u.has("msg_read")) u.put("msg_read", new JSONArray());
		return u.getJSONArray("msg_read");
	}

	static boolean isRead(JSONObject u, String id) throws Exception {
		JSONArray read = readOf(u);
		for (int i = 0; i < read.length(); i++) if (read.getString(i).equals(id)) return true;
		return false;
	}

	static void register(final SchoolServer s) throws Exception {
		final JSONObject db = s.db;

		// the user's messages, paged; isread/0 only the unread ones, isread/1 only the read ones
		s.on("api4/msg/list", r -> {
			if (r.user == null) return Api.err(401, "登录已失效，请重新登录");
			JSONArray out = new JSONArray(), all = messagesOf(s, r.user);
			for (int i = 0; i < all.length(); i++) {
				JSONObject m = new JSONObject(all.getJSONObject(i).toString());
				if (r.get("isread") != null && !r.get("isread").equals(isRead(r.user, m.getString("id")) ? "1" : "0")) continue;
				if (m.has("url")) m.put("url", r.base + m.getString("url"));
				out.put(m);
			}
			return Api.page(out, r);
		});

		// marks read the user's message(s) sent at <time> (the message's dateline)
		s.on("api4/msg/read", r -> {
			if (r.user == null) return Api.err(401, "登录已失效，请重新登录");
			JSONArray all = messagesOf(s, r.user);
			int n = 0;
			for (int i = 0; i < all.length(); i++) {
				JSONObject m = all.getJSONObject(i);
				if (!m.getString("dateline").equals(r.get("time"))) continue;
				if (!isRead(r.user, m.getString("id"))) readOf(r.user).put(m.getString("id"));
				n++;
			}
			return n == 0 ? Api.err(404, "消息不存在") : Api.err(200, "已读");
		});

		// what a beacon announces
		s.on("api4/shake/getinfo", r -> {
			JSONObject beacons = db.getJSONObject("beacons");
			for (String uuid : Api.keys(beacons)) {
				if (uuid.equalsIgnoreCase(String.valueOf(r.get("uuid")))) {
					JSONObject b = beacons.getJSONObject(uuid);
					return Api.obj("title", b.getString("title"), "url", r.base + b.getString("url"));
				}
			}
			return new Reply(404, "附近的设备暂无信息");
		});

		// the web pages of the web messages (notices, news, inquiries) and of the beacons
		s.on("info/view", r -> {
			String url = "info/view/id/" + r.get("id"), title = null;
			JSONObject all = db.getJSONObject("messages");
			for (String user : Api.keys(all)) {
				for (int i = 0; i < all.getJSONArray(user).length(); i++) {
					JSONObject m = all.getJSONArray(user).getJSONObject(i);
					if (url.equals(m.optString("url"))) title = m.getString("note");
				}
			}
			for (String uuid : Api.keys(db.getJSONObject("beacons"))) {
				JSONObject b = db.getJSONObject("beacons").getJSONObject(uuid);
				if (url.equals(b.getString("url"))) title = b.getString("title");
			}
			if (title == null) return new Reply(404, "not found");
			Reply page = new Reply(200, "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3></body></html>");
			page.type = "text/html; charset=utf-8";
			return page;
		});
	}
}
