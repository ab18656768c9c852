// Stand-in for the school's backend server: the resume calls and the PC login by QR code.
// Data: db.resumes.<username> = [resume, ...], one resume per resume_type (0 Chinese, 1 English), each with its
// base info, its item sections (arrays of items with an id) and its IT skill / certificate id lists; made empty on
// the first look when a user has none. db.colleges and db.append_titles per resume_type (the pickers' choices);
// db.pc_logins = the PC browser sessions waiting for a phone to scan their QR code.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import server.SchoolServer.Reply;
import server.SchoolServer.Req;

class ApiResume {

	/** The item sections and their fields as the editors post them: i int, l long (seconds), s text, o optional int, n text or null. */
	static final Map<String, String> FIELDS = new LinkedHashMap<String, String>();
	static {
		FIELDS.put("education", "degree:i starttime:l endtime:l college:s major:s");
		FIELDS.put("train", "train_name:s organization:s content:s starttime:l endtime:l");
		FIELDS.put("work", "job_type:i job_name:s city:i company_name:s description:s starttime:l endtime:l");
		FIELDS.put("language", "language:i rating_certificate:o listening:i reading:i score:n");
		FIELDS.put("reward", "reward_name:s reward_time:l college:s description:s");
		FIELDS.put("items", "item_name:s duties:s description:s starttime:l endtime:l");
		FIELDS.put("append", "type:s description:s");
	}
	/** The id lists and the dictionaries their ids come from. */
	static final String[][] ID_LISTS = { { "inter", "DataItskill" }, { "certificate", "DataCert" } };

	static JSONObject unauthorized() throws Exception {
		return Api.err(401, "登录已失效，请重新登录");
	}

	static JSONArray resumes(SchoolServer s, JSONObject u) throws Exception {
		JSONObject all = s.db.getJSONObject("resumes");
		if (!all.has(u.getString("username"))) all.put(u.getString("username"), new JSONArray());
		return all.getJSONArray(u.getString("username"));
	}

	/** The user's resume of a type, made empty when there is none yet. */
	static JSONObject resumeOfType(SchoolServer s, JSONObject u, int type) throws Exception {
		JSONArray list = resumes(s, u);
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getInt("resume_type") == type) return list.getJSONObject(i);
		}
		JSONObject base = Api.obj("name", type == 0 ? u.getString("realname") : "", "gender", 0, "birthday", JSONObject.NULL,
				"email", "", "tel", "", "show_avatar", 1);
		JSONObject resume = Api.obj("resumeid", nextId(s, "resumeid"), "uid", list.length() > 0 ? list.getJSONObject(0).getInt("uid") : nextId(s, "uid"),
				"resume_type", type, "updatetime", now(), "base", base);
		for (String section : FIELDS.keySet()) resume.put(section, new JSONArray());
		for (String[] ids : ID_LISTS) resume.put(ids[0], "");
		list.put(resume);
		return resume;
	}

	static JSONObject resumeById(SchoolServer s, JSONObject u, int resumeId) throws Exception {
		JSONArray list = resumes(s, u);
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getInt("resumeid") == resumeId) return list.getJSONObject(i);
		}
		return null;
	}

	/** One more than the largest resume id ("resumeid"), uid ("uid") or item id ("id") held. */
	static int nextId(SchoolServer s, String key) throws Exception {
		int max = key.equals("id") ? 1000 : 100;
		JSONObject all = s.db.getJSONObject("resumes");
		for (String name : Api.keys(all)) {
			JSONArray list = all.getJSONArray(name);
			for (int i = 0; i < list.length(); i++) {
				JSONObject resume = list.getJSONObject(i);
				if (!key.equals("id")) {
					max = Math.max(max, resume.getInt(key));
					continue;
				}
				for (String section : FIELDS.keySet()) {
					JSONArray items = resume.getJSONArray(section);
					for (int j = 0; j < items.length(); j++) max = Math.max(max, items.getJSONObject(j).getInt("id"));
				}
			}
		}
		return max + 1;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static boolean baseComplete(JSONObject b) {
		return b.optString("name").length() > 0 && b.optString("tel").length() > 0 && b.optString("email").length() > 0
				&& b.optInt("area_now", 0) > 0 && b.optInt("domicile_place", 0) > 0 && b.optLong("birthday", 0) != 0;
	}

	/** The resume's index: its sections' states (1 = filled in) and how complete it is, in percent. */
	static JSONObject index(SchoolServer s, JSONObject u, JSONObject resume, Req r) throws Exception {
		JSONObject out = Api.obj("resumeid", resume.getInt("resumeid"), "name", resume.getJSONObject("base").optString("name"),
				"type", resume.getInt("resume_type"), "updatetime", resume.getString("updatetime"),
				"avatar_time", Long.parseLong(u.getString("avatar_time")), "avatar_url", r.base + u.getString("avatar"));
		int done = baseComplete(resume.getJSONObject("base")) ? 1 : 0;
		out.put("base", done);
		for (String section : FIELDS.keySet()) {
			int full = resume.getJSONArray(section).length() > 0 ? 1 : 0;
			out.put(section, full);
			done += full;
		}
		for (String[] ids : ID_LISTS) {
			int full = resume.getString(ids[0]).length() > 0 ? 1 : 0;
			out.put(ids[0], full);
			done += full;
		}
		return out.put("integrity", done * 10);
	}

	/** An item as the app reads it: its fields with the ids of the resume and its owner. */
	static JSONObject item(JSONObject resume, JSONObject it) throws Exception {
		JSONObject out = new JSONObject(it.toString());
		return out.put("uid", resume.getInt("uid")).put("resumeid", resume.getInt("resumeid")).put("resume_type", resume.getInt("resume_type"));
	}

	static JSONArray items(JSONObject resume, String section) throws Exception {
		JSONArray out = new JSONArray(), list = resume.getJSONArray(section);
		for (int i = 0; i < list.length(); i++) out.put(item(resume, list.getJSONObject(i)));
		return out;
	}

	static int find(JSONArray list, int id) throws Exception {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getInt("id") == id) return i;
		}
		return -1;
	}

	/** Saves an editor's item: a new one without id, else the item of that id; replies the saved item. */
	static Object save(SchoolServer s, JSONObject resume, String section, Req r) throws Exception {
		JSONArray list = resume.getJSONArray(section);
		int at = -1;
		if (r.get("id") != null) {
			at = find(list, r.num("id", -1));
			if (at < 0) return Api.err(404, "数据不存在或已删除");
		}
		JSONObject it = Api.obj("id", at < 0 ? nextId(s, "id") : list.getJSONObject(at).getInt("id"));
		for (String field : FIELDS.get(section).split(" ")) {
			String name = field.substring(0, field.indexOf(':')), value = r.get(name);
			char type = field.charAt(field.length() - 1);
			if (value == null || value.trim().length() == 0) {
				if (type == 'o') continue;
				if (type == 'n') {
					it.put(name, JSONObject.NULL);
					continue;
				}
				return Api.err(400, name + " 不能为空");
			}
			try {
				it.put(name, type == 'i' || type == 'o' ? Integer.parseInt(value) : type == 'l' ? Long.parseLong(value) : (Object) value);
			} catch (NumberFormatException e) {
				return Api.err(400, name + " 格式不正确");
			}
		}
		if (at < 0) list.put(it);
		else list.put(at, it);
		resume.put("updatetime", now());
		return item(resume, it);
	}

	static JSONObject base(JSONObject resume) throws Exception {
		return new JSONObject(resume.getJSONObject("base").toString()).put("resume_type", resume.getInt("resume_type"));
	}

	/** Whether every id of a comma list is in the dictionary (library entry {data: [{id, name, pid}]}). */
	static boolean known(SchoolServer s, String dict, String ids) throws Exception {
		JSONArray data = new JSONObject(String.valueOf(s.db.getJSONObject("library").get(dict))).getJSONArray("data");
		for (String id : ids.split(",")) {
			boolean found = false;
			for (int i = 0; i < data.length() && !found; i++) found = String.valueOf(data.getJSONObject(i).getInt("id")).equals(id);
			if (!found) return false;
		}
		return true;
	}

	static void register(final SchoolServer s) throws Exception {
		final JSONObject db = s.db;

		// ---- my resumes: index, base info ----
		s.on("api4/resume/index", r -> {
			if (r.user == null) return unauthorized();
			int type = r.num("type", -1);
			if (type != 0 && type != 1) return Api.err(400, "简历类型不正确");
			return index(s, r.user, resumeOfType(s, r.user, type), r);
		});
		s.on("api4/resume/base", r -> {
			if (r.user == null) return unauthorized();
			JSONObject resume = resumeById(s, r.user, r.num("resumeid", -1));
			if (resume == null) return Api.err(404, "简历不存在");
			if (r.get("submit") == null) return base(resume);
			JSONObject b = resume.getJSONObject("base");
			String email = String.valueOf(r.get("email")).trim(), tel = String.valueOf(r.get("tel"));
			if (r.get("name") == null || r.get("name").trim().length() == 0) return Api.err(400, "请输入真实姓名");
			if (!tel.matches("\\d{11}")) return Api.err(400, "请输入11位手机号码");
			if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Api.err(400, "请输入合法的邮件地址");
			try {
				for (String k : new String[] { "gender", "area_now", "domicile_place", "show_avatar" }) {
					if (r.get(k) != null) b.put(k, Integer.parseInt(r.get(k)));
				}
				if (r.get("birthday") != null) b.put("birthday", Long.parseLong(r.get("birthday")));
			} catch (NumberFormatException e) {
				return Api.err(400, "参数格式不正确");
			}
			b.put("name", r.get("name").trim()).put("email", email).put("tel", tel);
			resume.put("updatetime", now());
			return base(resume);
		});

		// ---- the item sections: GET list (resumeid) or item (resumeid, id), POST save (submit), POST delete_<section> ----
		for (final String section : FIELDS.keySet()) {
			s.on("api4/resume/" + section, r -> {
				if (r.user == null) return unauthorized();
				JSONObject resume = resumeById(s, r.user, r.num("resumeid", -1));
				if (resume == null) return Api.err(404, "简历不存在");
				if (r.get("submit") != null) return save(s, resume, section, r);
				if (r.get("id") == null) return items(resume, section);
				int at = find(resume.getJSONArray(section), r.num("id", -1));
				return at < 0 ? Api.err(404, "数据不存在或已删除") : item(resume, resume.getJSONArray(section).getJSONObject(at));
			});
			s.on("api4/resume/delete_" + section, r -> {
				if (r.user == null) return unauthorized();
				JSONArray list = resumes(s, r.user);
				for (int i = 0; i < list.length(); i++) {
					JSONObject resume = list.getJSONObject(i);
					int at = find(resume.getJSONArray(section), r.num("id", -1));
					if (at >= 0) {
						resume.getJSONArray(section).remove(at);
						resume.put("updatetime", now());
						return index(s, r.user, resume, r);
					}
				}
				return Api.err(404, "数据不存在或已删除");
			});
		}

		// ---- IT skills and certificates: GET the id list, POST (submit) the whole new list ----
		for (final String[] ids : ID_LISTS) {
			s.on("api4/resume/" + ids[0], r -> {
				if (r.user == null) return unauthorized();
				JSONObject resume = resumeById(s, r.user, r.num("resumeid", -1));
				if (resume == null) return Api.err(404, "简历不存在");
				if (r.get("submit") != null) {
					String value = r.get(ids[0]) == null ? "" : r.get(ids[0]).trim();
					String dict = ids[1] + (resume.getInt("resume_type") == 1 ? "_en" : "");
					if (value.length() > 0 && (value.split(",").length > 10 || !known(s, dict, value))) return Api.err(400, "所选项目不正确");
					resume.put(ids[0], value).put("updatetime", now());
				}
				return Api.obj("resumeid", resume.getInt("resumeid"), "resume_type", resume.getInt("resume_type"), ids[0], resume.getString(ids[0]));
			});
		}

		// ---- the pickers' choices: the school's colleges, the additional-information titles still free ----
		s.on("api4/resume/colleges", r -> {
			if (r.user == null) return unauthorized();
			JSONObject resume = resumeById(s, r.user, r.num("resumeid", -1));
			if (resume == null) return Api.err(404, "简历不存在");
			return db.getJSONObject("colleges").getJSONArray(String.valueOf(resume.getInt("resume_type")));
		});
		s.on("api4/resume/append_title", r -> {
			if (r.user == null) return unauthorized();
			JSONObject resume = resumeById(s, r.user, r.num("resumeid", -1));
			if (resume == null) return Api.err(404, "简历不存在");
			JSONArray titles = db.getJSONObject("append_titles").getJSONArray(String.valueOf(resume.getInt("resume_type")));
			JSONArray used = resume.getJSONArray("append"), out = new JSONArray();
			for (int i = 0; i < titles.length(); i++) {
				boolean taken = false;
				for (int j = 0; j < used.length(); j++) {
					JSONObject it = used.getJSONObject(j);
					taken |= it.getString("type").equals(titles.getString(i)) && it.getInt("id") != r.num("id", -1);
				}
				if (!taken) out.put(titles.getString(i));
			}
			return out;
		});

		// ---- logging in on a PC: the phone scans the QR code that the PC's browser shows ----
		s.on("api4/qrcode/getdomain", r -> r.user == null ? unauthorized()
				: Api.obj("code", 200, "msg", "请在电脑浏览器中打开 " + r.base + " ，选择“扫码登录”，再扫描网页上的二维码"));
		s.on("api4/qrcode/login", r -> {
			if (r.user == null) return unauthorized();
			JSONArray sessions = db.getJSONArray("pc_logins");
			for (int i = 0; i < sessions.length(); i++) {
				JSONObject pc = sessions.getJSONObject(i);
				if (!pc.getString("id").equals(r.get("id"))) continue;
				if (!"waiting".equals(pc.getString("status"))) break;
				pc.put("status", "logged_in").put("username", r.user.getString("username")).put("logintime", now());
				return Api.obj("code", 200, "msg", "登录成功，请在电脑上继续操作");
			}
			return Api.err(410, "二维码已失效，请刷新网页后重新扫描");
		});
	}
}
