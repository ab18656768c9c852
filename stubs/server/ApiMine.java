// Stand-in for the school's backend server: applications, tickets, calendar, favourites, feedback, version.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import server.SchoolServer.Reply;
import server.SchoolServer.Req;

class ApiMine {

	static final String DAY = "yyyy-MM-dd";

	/** The user's marks (user.applies / user.collects) of the given kinds (null: all), newest first. */
	static List<JSONObject> marks(JSONObject u, String key, String idType) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = u.optJSONArray(key);
		for (int i = all == null ? -1 : all.length() - 1; i >= 0; i--) {
			JSONObject m = all.getJSONObject(i);
			if (idType == null || idType.equals(m.optString("id_type"))) out.add(m);
		}
		return out;
	}

	/** The jobs of the marks in the job lists' item shape (ApiJobs), in the marks' order; a job no longer there keeps its mark's title. */
	static JSONArray jobs(JSONObject db, List<JSONObject> marks) throws Exception {
		java.util.Set<String> ids = new java.util.HashSet<String>();
		for (JSONObject m : marks) ids.add(m.getString("id"));
		JSONArray found = ApiJobs.find(db, new Req(), ids), out = new JSONArray();
		for (JSONObject m : marks) {
			JSONObject item = Api.obj("id", m.getString("id"), "job_name", m.optString("title"), "company_name", "", "dateline", m.optString("dateline"), "city", "");
			for (int k = 0; k < found.length(); k++) if (found.getJSONObject(k).getString("id").equals(m.getString("id"))) item = found.getJSONObject(k);
			out.put(item);
		}
		return out;
	}

	/**
	 * A calendar item with its title and time: one naming a teach-in / job fair (id, id_type) takes them from that event
	 * (ApiCampus), others carry their own: "month" months from now, on "day" (0: today), at "time" (HH:mm).
	 */
	static JSONObject calendarItem(SchoolServer s, JSONObject item) throws Exception {
		Calendar c = Calendar.getInstance();
		String title, time;
		if (item.has("time")) {
			title = item.getString("title");
			time = item.getString("time");
			if (item.getInt("day") > 0) {
				c.set(Calendar.DAY_OF_MONTH, 1);
				c.add(Calendar.MONTH, item.getInt("month"));
				c.set(Calendar.DAY_OF_MONTH, Math.min(item.getInt("day"), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
			}
		} else {
			ApiCampus.Kind k = ApiCampus.kind(item.getString("id_type"));
			JSONObject event = k == null ? null : ApiCampus.find(s, k, item.getString("id"));
			if (event == null || !event.has("time")) return null;
			title = event.getString(k.title);
			c.setTime(new SimpleDateFormat(DAY).parse(event.getString("time").substring(0, 10)));
			time = event.getString("time").substring(11);
		}
		String[] hm = time.split(":");
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
		c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return Api.obj("id", item.getString("id"), "id_type", item.getString("id_type"), "title", title, "dateline", c.getTimeInMillis() / 1000);
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0, q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
			if (p != q) return p < q ? -1 : 1;
		}
		return 0;
	}

	static Reply page(String title, String body) {
		Reply r = new Reply(200, "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
		r.type = "text/html; charset=utf-8";
		return r;
	}

	static void register(final SchoolServer s) throws Exception {
		final JSONObject db = s.db;

		// ---- my job applications (type 2) / collected jobs (type 1): the jobs marked on the user ----
		s.on("api4/job/bookjoblist", r -> {
			if (r.user == null) return Api.err(401, "登录已失效，请重新登录");
			return Api.page(jobs(db, marks(r.user, "1".equals(r.get("type")) ? "collects" : "applies", "1")), r);
		});

		// ---- favourites: everything the user collected, of all kinds ----
		s.on("api4/bookmark/list", r -> {
			if (r.user == null) return Api.err(401, "登录已失效，请重新登录");
			JSONArray out = new JSONArray();
			for (JSONObject m : marks(r.user, "collects", null)) {
				out.put(Api.obj("id", m.getString("id"), "id_type", m.getString("id_type"), "title", m.optString("title"), "dateline", m.optString("dateline")));
			}
			return Api.page(out, r);
		});

		// ---- e-tickets of the user ----
		s.on("api4/info/signin", r -> {
			if (r.user == null) return Api.err(401, "登录已失效，请重新登录");
			JSONArray t = db.getJSONObject("tickets").optJSONArray(r.user.getString("username"));
			return Api.obj("items", Api.obj("item", t == null ? new JSONArray() : t));
		});

		// ---- calendar: the marked days of the month of "time", the items from that day to the month's end ----
		s.on("api4/bookmark/calendar", r -> {
			if (r.user == null) return Api.err(401, "登录已失效，请重新登录");
			SimpleDateFormat day = new SimpleDateFormat(DAY);
			Calendar from = Calendar.getInstance();
			from.setTime(day.parse(String.valueOf(r.get("time"))));
			JSONArray items = db.getJSONObject("calendar").optJSONArray(r.user.getString("username"));
			List<JSONObject> data = new ArrayList<JSONObject>();
			java.util.TreeSet<String> marks = new java.util.TreeSet<String>();
			for (int i = 0; items != null && i < items.length(); i++) {
				JSONObject it = calendarItem(s, items.getJSONObject(i));
				if (it == null) continue;
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(it.getLong("dateline") * 1000);
				if (c.get(Calendar.YEAR) != from.get(Calendar.YEAR) || c.get(Calendar.MONTH) != from.get(Calendar.MONTH)) continue;
				marks.add(day.format(c.getTime()));
				if (!c.before(from)) data.add(it);
			}
			Collections.sort(data, (a, b) -> Long.compare(a.optLong("dateline"), b.optLong("dateline")));
			return Api.obj("items", Api.obj("item", Api.obj("calendar_mark", new JSONArray(marks), "data", new JSONArray(data))));
		});

		// ---- feedback: kept with its sender ----
		s.on("api4/user/feedback", r -> {
			if (r.user == null) return Api.err(401, "登录已失效，请重新登录");
			String body = r.get("body") == null ? "" : r.get("body").trim();
			if (body.isEmpty()) return Api.err(400, "反馈内容不能为空");
			db.getJSONArray("feedback").put(Api.obj("username", r.user.getString("username"), "body", body, "dateline", System.currentTimeMillis() / 1000));
			return Api.obj("code", 200, "msg", "提交成功，感谢您的反馈");
		});

		// ---- version check: update 1 when the newest version is above the client's ----
		s.on("api4/version/getversion", r -> {
			JSONObject v = db.getJSONObject("version");
			if (!db.getJSONObject("school").getString("domain").equals(r.get("domain"))) return new Reply(404, "学校不存在");
			boolean newer = r.get("version") == null || compareVersions(v.getString("version"), r.get("version")) > 0;
			return Api.obj("update", newer ? 1 : 0, "version", v.getString("version"), "url", (r.base + v.getString("url")).replaceAll("/+$", ""), "type", v.getInt("type"));
		});

		// ---- the school's help and about pages ----
		s.on("about", r -> page("关于我们", "<p>" + db.getJSONObject("school").getString("name") + "就业信息网</p>"));
		s.on("about/view", r -> "3".equals(r.get("id"))
				? page("使用帮助", "<p>" + db.getJSONObject("school").getString("name") + "就业信息网 APP 使用帮助：登录后在服务窗口查看职位、宣讲会和招聘会。</p>")
				: new Reply(404, "not found"));
	}
}
