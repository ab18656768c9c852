// Stand-in for the school's backend server: courses and periods.
// Seed "courses": [{id, cid (study section of the menu url api4/course/list/cid/<cid>), recommend, name, icon,
// duration, desc, periods: [{id, name, duration, video (a file under files/)}]}]. Period ids are unique overall
// (the app keeps downloaded periods in one table keyed by id).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

class ApiStudy {

	/** A course as the app's CourseEntity reads it; its url is the period list (api4/course/period). */
	static JSONObject course(JSONObject c, SchoolServer.Req r) throws Exception {
		return Api.obj("id", c.getString("id"), "name", c.getString("name"), "icon", r.base + c.getString("icon"),
				"duration", c.getString("duration"), "desc", c.getString("desc"), "url", "api4/course/period/id/" + c.getString("id"));
	}

	static void register(final SchoolServer s) throws Exception {
		final JSONArray courses = s.db.getJSONArray("courses");

		// the courses of a study section: the recommended ones (carousel) and all of them (list)
		s.on("api4/course/list", r -> {
			JSONArray rec = new JSONArray(), list = new JSONArray();
			for (int i = 0; i < courses.length(); i++) {
				JSONObject c = courses.getJSONObject(i);
				if (!c.getString("cid").equals(r.get("cid"))) continue;
				if (c.optBoolean("recommend")) rec.put(course(c, r));
				list.put(course(c, r));
			}
			if (list.length() == 0) return Api.err(404, "栏目不存在");
			return Api.obj("course_recommend", rec, "course_list", list);
		});

		// the periods of a course, each with the URL of its video
		s.on("api4/course/period", r -> {
			for (int i = 0; i < courses.length(); i++) {
				JSONObject c = courses.getJSONObject(i);
				if (!c.getString("id").equals(r.get("id"))) continue;
				JSONArray out = new JSONArray(), periods = c.getJSONArray("periods");
				for (int j = 0; j < periods.length(); j++) {
					JSONObject p = periods.getJSONObject(j);
					out.put(Api.obj("id", p.getString("id"), "parentId", c.getString("id"), "name", p.getString("name"),
							"duration", p.getString("duration"), "url", r.base + p.getString("video")));
				}
				return out;
			}
			return Api.err(404, "课程不存在");
		});
	}
}
