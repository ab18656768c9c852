// Stand-in for the school's backend server: the job calls: lists, search, detail, status, collect, apply, intention.
// Data: seed "jobs" (each with its company; "days" = age in days, turned into "dateline" at start) and "intentions"
// (per username: d_industry, d_skill, d_city, d_category ids, and resume_complete, which decides whether applying works).
// Run-time state: user.collects / user.applies (the shared shape: id, id_type "1", title, dateline).
package server;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import server.SchoolServer.Reply;
import server.SchoolServer.Req;

class ApiJobs {

	static final String ID_TYPE = "1";

	static void register(final SchoolServer s) throws Exception {
		final JSONObject db = s.db;
		final JSONArray jobs = db.getJSONArray("jobs");
		// newest first, then by id
		java.util.List<JSONObject> sorted = new java.util.ArrayList<JSONObject>();
		for (int i = 0; i < jobs.length(); i++) {
			JSONObject j = jobs.getJSONObject(i);
			if (!j.has("dateline")) j.put("dateline", LocalDate.now().minusDays(j.getInt("days")).toString());
			sorted.add(j);
		}
		sorted.sort((a, b) -> a.optString("dateline").equals(b.optString("dateline"))
				? Integer.parseInt(a.optString("id")) - Integer.parseInt(b.optString("id")) : b.optString("dateline").compareTo(a.optString("dateline")));
		db.put("jobs", new JSONArray(sorted));

		// ---- lists: category list (menu url), search, collected jobs of a category, recommendations ----
		s.on("api4/job/list", r -> Api.page(find(db, r, null), r));
		s.on("api4/job/search", r -> Api.page(find(db, r, null), r));
		s.on("api4/job/collectlist", r -> {
			if (r.user == null) return Api.err(401, "请先登录");
			Set<String> ids = new HashSet<String>();
			for (JSONObject c : entries(r.user, "collects")) ids.add(c.getString("id"));
			JSONArray out = new JSONArray();
			JSONArray all = find(db, r, ids);
			// the latest collected first
			for (int i = entries(r.user, "collects").size() - 1; i >= 0; i--) {
				String id = entries(r.user, "collects").get(i).getString("id");
				for (int k = 0; k < all.length(); k++) if (all.getJSONObject(k).getString("id").equals(id)) out.put(all.get(k));
			}
			return Api.page(out, r);
		});
		s.on("api4/job/recommend", r -> {
			if (r.user == null) return Api.err(401, "请先登录");
			JSONObject in = db.getJSONObject("intentions").optJSONObject(r.user.getString("username"));
			if (in == null || in.optString("d_industry").isEmpty() && in.optString("d_skill").isEmpty()
					&& in.optString("d_city").isEmpty() && in.optString("d_category").isEmpty()) {
				return Api.err(404, "您还没有设置求职意向");
			}
			Req q = new Req();
			q.p.put("d_industry", in.optString("d_industry"));
			q.p.put("d_skill", in.optString("d_skill"));
			q.p.put("city", in.optString("d_city"));
			q.p.put("d_category", in.optString("d_category"));
			return Api.page(find(db, q, null), r);
		});

		// ---- one job: detail, the user's status, collect / apply (toggles), the web page of the share link ----
		s.on("api4/job/view2", r -> {
			JSONObject j = job(db, r.get("id"));
			if (j == null) return Api.err(404, "职位不存在或已删除");
			JSONObject c = j.getJSONObject("company");
			StringBuilder skills = new StringBuilder();
			for (String k : ids(j.getString("skills"))) skills.append(skills.length() > 0 ? "," : "").append(named(db, "DataSkill", k));
			return Api.obj("id", j.getString("id"), "job_name", j.getString("job_name"), "company_name", c.getString("company_name"),
					"city", cityName(db, j.getInt("city")), "dateline", j.getString("dateline"), "companyid", c.getString("id"),
					"num", j.getString("num"), "d_jobtype", named(db, "DataCategory", j.getString("category")), "d_skill", skills.toString(),
					"d_salary", named(db, "DataSalary", j.getString("salary")), "d_degree", named(db, "DataEducation", j.getString("degree")),
					"d_age", j.getString("d_age"), "description", j.getString("description"),
					"company", Api.obj("company_name", c.getString("company_name"), "d_industry", named(db, "DataIndustry", c.getString("industry")),
							"d_nature", c.getString("d_nature"), "d_scale", named(db, "DataScale", c.getString("scale")), "address", c.getString("address"),
							"zipcode", c.getString("zipcode"), "link_tel", c.getString("link_tel"), "company_website", c.getString("company_website"),
							"company_info", c.getString("company_info")));
		});
		s.on("api4/job/getstatus", r -> Api.obj("is_apply", r.user != null && index(r.user, "applies", r.get("id")) >= 0 ? 1 : 0,
				"is_collect", r.user != null && index(r.user, "collects", r.get("id")) >= 0 ? 1 : 0));
		s.on("api4/job/collect", r -> toggle(db, r, "collects", "收藏成功", "已取消收藏"));
		s.on("api4/job/apply", r -> toggle(db, r, "applies", "申请成功", "已取消申请"));
		s.on("job/view", r -> {
			JSONObject j = job(db, r.get("id"));
			if (j == null) return new Reply(404, "not found");
			Reply page = new Reply(200, "<html><head><meta charset=\"utf-8\"><title>" + j.getString("job_name") + "</title></head><body><h1>"
					+ j.getString("job_name") + "</h1><p>" + j.getJSONObject("company").getString("company_name") + "</p>" + j.getString("description") + "</body></html>");
			page.type = "text/html; charset=utf-8";
			return page;
		});

		// ---- job intention ----
		s.on("api4/intention/view", r -> r.user == null ? Api.err(401, "请先登录") : intention(db, r.user));
		s.on("api4/intention/update", r -> {
			if (r.user == null) return Api.err(401, "请先登录");
			String[] keys = { "d_industry", "d_skill", "d_city", "d_category" };
			for (String k : keys) {
				if (r.get(k) != null && !r.get(k).matches("(\\d+(,\\d+)*)?")) return Api.err(400, "求职意向填写有误");
			}
			if (r.get("d_category") != null && r.get("d_category").contains(",")) return Api.err(400, "求职意向填写有误");
			JSONObject all = db.getJSONObject("intentions"), in = all.optJSONObject(r.user.getString("username"));
			if (in == null) all.put(r.user.getString("username"), in = new JSONObject());
			for (String k : keys) if (r.get(k) != null) in.put(k, r.get(k));
			return intention(db, r.user);
		});
	}

	/** The intention in the reply shape: the three lists always, d_category only when set. */
	static JSONObject intention(JSONObject db, JSONObject user) throws Exception {
		JSONObject in = db.getJSONObject("intentions").optJSONObject(user.getString("username"));
		if (in == null) in = new JSONObject();
		JSONObject out = Api.obj("d_industry", in.optString("d_industry"), "d_skill", in.optString("d_skill"), "d_city", in.optString("d_city"));
		if (!in.optString("d_category").isEmpty()) out.put("d_category", in.getString("d_category"));
		return out;
	}

	/** Collect or apply: adds the job to the user's list, or takes it off when it is there. */
	static JSONObject toggle(JSONObject db, Req r, String list, String added, String removed) throws Exception {
		if (r.user == null) return Api.obj("code", 401, "msg", "请先登录", "status", "0");
		JSONObject j = job(db, r.get("jid"));
		if (j == null) return Api.obj("code", 404, "msg", "职位不存在或已删除", "status", "0");
		JSONArray arr = r.user.optJSONArray(list);
		if (arr == null) r.user.put(list, arr = new JSONArray());
		int at = index(r.user, list, j.getString("id"));
		if (at >= 0) {
			arr.remove(at);
			return Api.obj("code", 200, "msg", removed, "status", "0");
		}
		if (list.equals("applies")) {
			JSONObject in = db.getJSONObject("intentions").optJSONObject(r.user.getString("username"));
			if (in == null || !in.optBoolean("resume_complete")) return Api.obj("code", 400, "msg", "简历不完整", "status", "0");
		}
		arr.put(Api.obj("id", j.getString("id"), "id_type", ID_TYPE, "title", j.getString("job_name"), "dateline", LocalDate.now().toString()));
		return Api.obj("code", 200, "msg", added, "status", "1");
	}

	static java.util.List<JSONObject> entries(JSONObject user, String list) throws Exception {
		java.util.List<JSONObject> out = new java.util.ArrayList<JSONObject>();
		JSONArray arr = user.optJSONArray(list);
		for (int i = 0; arr != null && i < arr.length(); i++) {
			if (ID_TYPE.equals(arr.getJSONObject(i).optString("id_type"))) out.add(arr.getJSONObject(i));
		}
		return out;
	}

	static int index(JSONObject user, String list, String id) throws Exception {
		JSONArray arr = user.optJSONArray(list);
		for (int i = 0; arr != null && i < arr.length(); i++) {
			JSONObject e = arr.getJSONObject(i);
			if (ID_TYPE.equals(e.optString("id_type")) && e.getString("id").equals(id)) return i;
		}
		return -1;
	}

	static JSONObject job(JSONObject db, String id) throws Exception {
		JSONArray jobs = db.getJSONArray("jobs");
		for (int i = 0; i < jobs.length(); i++) if (jobs.getJSONObject(i).getString("id").equals(id)) return jobs.getJSONObject(i);
		return null;
	}

	/** The list items of the jobs (of the given ids, if any) that meet the request's criteria. */
	static JSONArray find(JSONObject db, Req r, Set<String> only) throws Exception {
		JSONArray jobs = db.getJSONArray("jobs"), out = new JSONArray();
		String keyword = set(r.get("title")) ? r.get("title") : set(r.get("name")) ? r.get("name") : null;
		String category = set(r.get("d_category")) ? r.get("d_category") : null;
		String type = set(r.get("type")) ? r.get("type") : null;
		// the job menus' types, sent as d_category by the search from a job list
		if ("100".equals(category)) { type = "1"; category = null; }
		else if ("101".equals(category)) { type = "3"; category = null; }
		else if ("102".equals(category)) { type = "2"; category = null; }
		else if ("0".equals(category)) category = null;
		int time = r.num("time", 0);
		for (int i = 0; i < jobs.length(); i++) {
			JSONObject j = jobs.getJSONObject(i), c = j.getJSONObject("company");
			long age = ChronoUnit.DAYS.between(LocalDate.parse(j.getString("dateline")), LocalDate.now());
			if (only != null && !only.contains(j.getString("id"))) continue;
			if (type != null && !type.equals(j.getString("type"))) continue;
			if (category != null && !category.equals(j.getString("category"))) continue;
			if (time == 1 && age > 0 || time == 2 && age > 2 || time == 3 && age > 6) continue;
			if (r.num("scale", 0) > 0 && r.num("scale", 0) != c.getInt("scale")) continue;
			if (r.num("nature", 0) > 0 && r.num("nature", 0) != j.getInt("nature")) continue;
			if (keyword != null && !(j.getString("job_name") + " " + c.getString("company_name")).toLowerCase().contains(keyword.toLowerCase())) continue;
			if (set(r.get("d_industry")) && !ids(r.get("d_industry")).contains(c.getString("industry"))) continue;
			if (set(r.get("d_skill")) && java.util.Collections.disjoint(ids(r.get("d_skill")), ids(j.getString("skills")))) continue;
			if (set(r.get("city")) && !ids(r.get("city")).contains(j.getString("city"))
					&& !ids(r.get("city")).contains(String.valueOf(cityParent(db, j.getInt("city"))))) continue;
			out.put(Api.obj("id", j.getString("id"), "job_name", j.getString("job_name"), "company_name", c.getString("company_name"),
					"dateline", j.getString("dateline"), "city", cityName(db, j.getInt("city"))));
		}
		return out;
	}

	/** A parameter that was given (GET writes a missing value as the text "null"). */
	static boolean set(String v) {
		return v != null && !v.isEmpty() && !v.equals("null");
	}

	static Set<String> ids(String list) {
		Set<String> out = new HashSet<String>(Arrays.asList(list.split(",")));
		out.remove("");
		return out;
	}

	/** A name from a dictionary of the library: an array of {id, name} or an object keyed by id. */
	static String named(JSONObject db, String dict, String id) throws Exception {
		Object d = db.getJSONObject("library").get(dict);
		if (d instanceof JSONObject) return ((JSONObject) d).optString(id);
		JSONArray a = (JSONArray) d;
		for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getString("id").equals(id)) return a.getJSONObject(i).getString("name");
		return "";
	}

	static JSONObject district(JSONObject db, int id) throws Exception {
		JSONArray a = db.getJSONObject("library").getJSONObject("DataDistrict").getJSONArray("data");
		for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getInt("id") == id) return a.getJSONObject(i);
		return null;
	}

	static String cityName(JSONObject db, int id) throws Exception {
		JSONObject d = district(db, id);
		return d == null ? "" : d.getString("name");
	}

	static int cityParent(JSONObject db, int id) throws Exception {
		JSONObject d = district(db, id);
		return d == null ? 0 : d.getInt("pid");
	}
}
