// Stand-in for the school's backend server: campus notices, teach-ins, job fairs, bookmarks, career guidance, web uploads.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.SchoolServer.Reply;
import server.SchoolServer.Req;

class ApiCampus {

	/** One kind of list: its db key, id key, title key, bookmark idtype, list and detail keys; events lie ahead, notices behind. */
	static class Kind {
		final String key, id, title, idtype, date;
		final String[] list, view;
		final boolean ahead;

		Kind(String key, String id, String title, String idtype, String date, boolean ahead, String[] list, String[] view) {
			this.key = key; this.id = id; this.title = title; this.idtype = idtype; this.date = date; this.ahead = ahead;
			this.list = list; this.view = view;
		}
	}

	static final Kind CAMPUS = new Kind("campus", "pid", "title", "4", "dateline", false,
			new String[] { "pid", "dateline", "title" }, new String[] { "pid", "title", "dateline", "city", "content" });
	static final Kind TEACHIN = new Kind("teachins", "id", "company_name", "3", "time", true,
			new String[] { "id", "time", "company_name", "city", "college" },
			new String[] { "id", "company_name", "time", "city", "address", "college", "mark" });
	static final Kind JOBFAIR = new Kind("jobfairs", "zid", "name", "2", "time", true,
			new String[] { "zid", "name", "type", "address", "time" },
			new String[] { "zid", "name", "address", "city", "begin_time", "type", "description" });
	static final Kind[] KINDS = { CAMPUS, TEACHIN, JOBFAIR };

	static void register(final SchoolServer s) throws Exception {
		final JSONObject db = s.db;
		final LocalDate today = LocalDate.now();

		// Seed dates are days from today ("day"), so that the time filters find something on any day.
		for (Kind k : KINDS) {
			JSONArray items = db.getJSONArray(k.key);
			for (int i = 0; i < items.length(); i++) {
				JSONObject it = items.getJSONObject(i);
				String date = today.plusDays(it.getInt("day")).toString();
				if (k == CAMPUS) {
					it.put("dateline", date);
				} else {
					it.put("time", date + " " + it.getString("clock"));
					if (k == JOBFAIR) it.put("begin_time", it.getString("time"));
				}
				for (String list : new String[] { "collectors", "applicants" }) {
					JSONArray names = it.optJSONArray(list);
					for (int j = 0; names != null && j < names.length(); j++) {
						JSONObject u = s.findUser(names.getString(j));
						if (u != null) marks(u, list.equals("collectors") ? "collects" : "applies").put(mark(k, it, today));
					}
				}
			}
		}
		JSONArray articles = db.getJSONObject("guide").getJSONArray("articles");
		for (int i = 0; i < articles.length(); i++) {
			JSONObject a = articles.getJSONObject(i);
			a.put("dateline", today.plusDays(a.getInt("day")).toString());
		}

		// ---- lists (menu url), the collected ones (Utils.replase(url, "collect")) and details ----
		for (final Kind k : KINDS) {
			final String area = k == CAMPUS ? "campus" : k == TEACHIN ? "teachin" : "jobfair";
			s.on("api4/" + area + "/list", r -> Api.page(rows(k, filter(s, k, r, today)), r));
			s.on("api4/" + area + "/collect", r -> {
				if (r.user == null) return Api.err(401, "请先登录");
				JSONArray out = new JSONArray(), marks = marks(r.user, "collects");
				for (int i = marks.length() - 1; i >= 0; i--) {
					JSONObject m = marks.getJSONObject(i), it = find(s, k, m.getString("id"));
					if (k.idtype.equals(m.getString("id_type")) && it != null) out.put(it);
				}
				return Api.page(rows(k, out), r);
			});
			s.on("api4/" + area + "/view", r -> {
				JSONObject it = find(s, k, r.get("id"));
				if (it == null) return Api.err(404, "信息不存在或已删除");
				JSONObject out = new JSONObject();
				for (String key : k.view) out.put(key, it.get(key));
				return out;
			});
		}

		// ---- bookmarks: collect / register (apply) toggles, and their states ----
		s.on("api4/bookmark/collect", r -> toggle(s, r, "collects", "收藏", today));
		s.on("api4/bookmark/apply", r -> toggle(s, r, "applies", "报名", today));
		s.on("api4/bookmark/GetCollect", r -> state(s, r, "collects"));
		s.on("api4/bookmark/GetApply", r -> state(s, r, "applies"));

		// ---- career guidance: categories (numeric keys), articles by category, an article ----
		s.on("api4/guide/title", r -> {
			JSONArray cats = db.getJSONObject("guide").getJSONArray("categories");
			JSONObject out = new JSONObject();
			for (int i = 0; i < cats.length(); i++) out.put(String.valueOf(i), cats.getString(i));
			return out;
		});
		s.on("api4/guide/list", r -> {
			JSONArray out = new JSONArray();
			int cid = r.num("cid", -1);
			for (int i = 0; i < articles.length(); i++) {
				JSONObject a = articles.getJSONObject(i);
				if (a.getInt("cid") == cid) out.put(Api.obj("id", a.getInt("id"), "cid", cid, "name", a.getString("name"), "dateline", a.getString("dateline")));
			}
			return Api.page(out, r);
		});
		s.on("api4/guide/view", r -> {
			for (int i = 0; i < articles.length(); i++) {
				JSONObject a = articles.getJSONObject(i);
				if (String.valueOf(a.getInt("id")).equals(r.get("id"))) {
					return Api.obj("id", a.getInt("id"), "title", a.getString("name"), "dateline", a.getString("dateline"), "content", a.getString("content"));
				}
			}
			return Api.err(404, "文章不存在或已删除");
		});

		// ---- web pages: the news page (menu "web") and the picture upload that a page asks for (ZytWebView) ----
		final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
		s.on("news", r -> {
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>就业新闻</title></head><body><h3>就业新闻</h3><ul>");
			JSONArray items = sorted(db.getJSONArray("campus"), CAMPUS, today);
			for (int i = 0; i < items.length() && i < 5; i++) {
				html.append("<li>").append(items.getJSONObject(i).getString("title")).append("</li>");
			}
			html.append("</ul><p>上传照片：<button onclick=\"JavaScriptCallJava.chooseImage('").append(r.base)
					.append("api4/upload/image','photo')\">选择图片</button></p>")
					.append("<script>function jysdAndroidClientFileUploadCallback(f,n){document.body.innerHTML+='<img src=\"'+f+'\">';}</script></body></html>");
			Reply reply = new Reply(r.user == null ? 401 : 200, r.user == null ? "请先登录" : html.toString());
			reply.type = "text/html; charset=utf-8";
			return reply;
		});
		s.on("api4/upload/image", r -> {
			byte[] file = r.files.get("filename");
			if (r.user == null) return Api.err(401, "请先登录");
			if (file == null || file.length == 0) return Api.err(400, "没有上传文件");
			String name = r.user.getString("username") + "_" + (uploads.size() + 1) + ".jpg";
			uploads.put(name, file);
			return Api.obj("filename", r.base + "api4/upload/file/name/" + name);
		});
		s.on("api4/upload/file", r -> {
			byte[] file = uploads.get(r.get("name"));
			return file == null ? new Reply(404, "not found") : new Reply(200, file);
		});
	}

	/** The user's bookmarks of one sort ("collects" / "applies"), made on first use. */
	static JSONArray marks(JSONObject u, String which) throws Exception {
		if (!u.has(which)) u.put(which, new JSONArray());
		return u.getJSONArray(which);
	}

	static JSONObject mark(Kind k, JSONObject it, LocalDate today) throws Exception {
		return Api.obj("id", it.getString(k.id), "id_type", k.idtype, "title", it.getString(k.title), "dateline", today.toString());
	}

	static Kind kind(String idtype) {
		for (Kind k : KINDS) if (k.idtype.equals(idtype)) return k;
		return null;
	}

	static JSONObject find(SchoolServer s, Kind k, String id) throws Exception {
		JSONArray items = s.db.getJSONArray(k.key);
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getString(k.id).equals(id)) return items.getJSONObject(i);
		}
		return null;
	}

	static int indexOf(JSONArray marks, String id, String idtype) throws Exception {
		for (int i = 0; i < marks.length(); i++) {
			JSONObject m = marks.getJSONObject(i);
			if (m.getString("id").equals(id) && m.getString("id_type").equals(idtype)) return i;
		}
		return -1;
	}

	/** collect / apply: adds the item to the user's bookmarks, or removes it when it is there; status "1" now marked. */
	static Object toggle(SchoolServer s, Req r, String which, String what, LocalDate today) throws Exception {
		if (r.user == null) return Api.obj("code", 401, "msg", "请先登录", "status", "0");
		Kind k = kind(r.get("idtype"));
		JSONObject it = k == null ? null : find(s, k, r.get("id"));
		if (it == null) return Api.obj("code", 404, "msg", "信息不存在或已删除", "status", "0");
		if (which.equals("applies") && k == CAMPUS) return Api.obj("code", 400, "msg", "招聘公告无需报名", "status", "0");
		JSONArray marks = marks(r.user, which);
		int i = indexOf(marks, r.get("id"), k.idtype);
		if (i >= 0) {
			marks.remove(i);
			return Api.obj("code", 200, "msg", "已取消" + what, "status", "0");
		}
		marks.put(mark(k, it, today));
		return Api.obj("code", 200, "msg", what + "成功", "status", "1");
	}

	static Object state(SchoolServer s, Req r, String which) throws Exception {
		if (r.user == null) return Api.obj("code", 401, "msg", "请先登录", "status", 0);
		Kind k = kind(r.get("idtype"));
		if (k == null || find(s, k, r.get("id")) == null) return Api.obj("code", 404, "msg", "信息不存在或已删除", "status", 0);
		return Api.obj("code", 200, "status", indexOf(marks(r.user, which), r.get("id"), k.idtype) >= 0 ? 1 : 0);
	}

	/** Notices newest first; events: the coming ones soonest first, then the past ones. */
	static JSONArray sorted(JSONArray items, final Kind k, final LocalDate today) throws Exception {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (int i = 0; i < items.length(); i++) all.add(items.getJSONObject(i));
		all.sort((a, b) -> {
			int da = a.optInt("day"), dbb = b.optInt("day");
			if (!k.ahead) return dbb - da;
			if ((da >= 0) != (dbb >= 0)) return da >= 0 ? -1 : 1;
			return da >= 0 ? da - dbb : dbb - da;
		});
		return new JSONArray(all);
	}

	/** The items matching the request's keyword (name), range, city and time ids. */
	static JSONArray filter(SchoolServer s, Kind k, Req r, LocalDate today) throws Exception {
		String keyword = r.get("name") == null || r.get("name").isEmpty() ? null : r.get("name");
		String city = cityName(s, k, r.num("city", 0));
		int range = r.num("range", 0), time = r.num("time", 0);
		JSONArray all = sorted(s.db.getJSONArray(k.key), k, today), out = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject it = all.getJSONObject(i);
			if (keyword != null && !it.getString(k.title).contains(keyword)
					&& !(k == TEACHIN && it.getString("college").contains(keyword))) continue;
			if (range > 0 && it.getInt("range") != range) continue;
			if (city != null && !city.startsWith(it.getString("city"))) continue;
			if (time > 0 && !inTime(k, it.getInt("day"), time, today)) continue;
			out.put(it);
		}
		return out;
	}

	/** time 1 today, 2 three days, 3 a week, 4 this month: before today for notices, from today on for events. */
	static boolean inTime(Kind k, int day, int time, LocalDate today) {
		if (time == 4) return today.plusDays(day).getMonth() == today.getMonth() && today.plusDays(day).getYear() == today.getYear();
		int span = time == 1 ? 1 : time == 2 ? 3 : 7;
		return k.ahead ? day >= 0 && day < span : day <= 0 && -day < span;
	}

	/** A city id of the search config (list screens) or of DataDistrict_hot (search form). */
	static String cityName(SchoolServer s, Kind k, int id) throws Exception {
		if (id <= 0) return null;
		String conf = k == CAMPUS ? "campus" : k == TEACHIN ? "teachin" : "jobfair";
		JSONArray values = s.db.getJSONObject("search").getJSONObject(conf).getJSONObject("city").getJSONArray("values");
		for (int i = 0; i < values.length(); i++) {
			if (values.getJSONObject(i).getInt("id") == id) return values.getJSONObject(i).getString("name");
		}
		JSONArray hot = s.db.getJSONObject("library").getJSONArray("DataDistrict_hot");
		for (int i = 0; i < hot.length(); i++) {
			if (hot.getJSONObject(i).getInt("id") == id) return hot.getJSONObject(i).getString("name");
		}
		return "?";
	}

	static JSONArray rows(Kind k, JSONArray items) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			JSONObject it = items.getJSONObject(i), row = new JSONObject();
			for (String key : k.list) row.put(key, it.get(key));
			out.put(row);
		}
		return out;
	}
}
