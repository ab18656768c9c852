// Stand-in for the school's backend server: the account calls: registration, password, avatar.
package server;

import org.json.JSONObject;

import server.SchoolServer.Reply;
import server.SchoolServer.Req;

import static server.Api.err;
import static server.Api.obj;

class ApiAccount {

	static void register(final SchoolServer s) throws Exception {
		final JSONObject db = s.db;
		// the uploaded avatars: "<username>_<time>.png" -> the picture, base64
		if (!db.has("avatars")) db.put("avatars", new JSONObject());

		// first-login registration: contact data and employment intention (a DataJyyx key); the student is then registered
		s.on("api4/user/first", r -> {
			if (r.user == null) return err(401, "请先登录");
			String email = r.get("email"), tel = r.get("tel"), jyyx = r.get("d_jyyx");
			if (empty(email) || empty(tel) || empty(jyyx)) return err(400, "请填写邮箱、手机和就业意向");
			if (!db.getJSONObject("library").getJSONObject("DataJyyx").has(jyyx)) return err(400, "就业意向不存在");
			r.user.put("email", email).put("tel", tel).put("d_jyyx", jyyx).put("registered", true);
			return err(200, "登记成功");
		});

		// password: the old one must match; confirm_password carries the new one
		s.on("api4/user/updatepassword", r -> {
			if (r.user == null) return err(401, "请先登录");
			if (!r.user.getString("password").equals(r.get("password"))) return err(400, "原密码错误");
			if (empty(r.get("confirm_password"))) return err(400, "新密码不能为空");
			r.user.put("password", r.get("confirm_password"));
			return err(200, "修改成功");
		});

		// avatar upload (multipart "avatar"): stored, then served at the returned url
		s.on("api4/user/avatar", r -> avatar(s, r, false));
		s.on("api4/teacher/avatar", r -> avatar(s, r, true));
		s.on("avatar", r -> {
			String pic = db.getJSONObject("avatars").optString(String.valueOf(r.get("id")), null);
			if (pic == null) return new Reply(404, "not found");
			Reply reply = new Reply(200, java.util.Base64.getDecoder().decode(pic));
			reply.type = "image/png";
			return reply;
		});
	}

	static Object avatar(SchoolServer s, Req r, boolean teacher) throws Exception {
		if (r.user == null) return err(401, "请先登录");
		if (r.user.getBoolean("teacher") != teacher) return err(403, "无权操作");
		byte[] pic = r.files.get("avatar");
		if (pic == null || pic.length == 0) return err(400, "请选择头像");
		String time = String.valueOf(Math.max(System.currentTimeMillis() / 1000, Long.parseLong(r.user.getString("avatar_time")) + 1));
		String id = r.user.getString("username") + "_" + time + ".png";
		s.db.getJSONObject("avatars").put(id, java.util.Base64.getEncoder().encodeToString(pic));
		r.user.put("avatar", "avatar/id/" + id).put("avatar_time", time);
		return obj("avatar_url", r.base + r.user.getString("avatar"), "avatar_time", time);
	}

	static boolean empty(String v) {
		return v == null || v.trim().isEmpty();
	}
}
