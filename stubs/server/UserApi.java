/*
 * Part of the replacement for the app's own server (see SoundServer): login, activation, password
 * reset and the user's own information.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class UserApi {

	static void register(SoundServer s) {
		Store st = s.store;
		s.on("user/{userId}/login", req -> {
			Map<String, String> u = st.users.get(req.get("userId"));
			if (u == null || u.get("pwd").isEmpty() || !u.get("pwd").equals(req.get("password"))) {
				return SoundServer.fail("用户名或密码错误！");
			}
			return SoundServer.ok(user(st, u));
		});
		s.on("user/{userId}/userInfo", req -> {
			Map<String, String> u = st.users.get(req.get("userId"));
			return u == null ? SoundServer.fail("用户不存在！") : SoundServer.ok(user(st, u));
		});
		s.on("user/school_all", req -> {
			Map<String, Map<String, Object>> districts = new LinkedHashMap<>();
			for (Map<String, String> row : st.schools) {
				Map<String, Object> d = districts.computeIfAbsent(row.get("districtId"), id -> SoundServer
						.map("id", id, "name", row.get("districtName"), "schools", new ArrayList<Object>()));
				((List<Object>) d.get("schools")).add(SoundServer.map("id", row.get("schoolId"), "name",
						row.get("schoolName")));
			}
			return SoundServer.ok(SoundServer.map("districts", districts.values()));
		});
		s.on("user/auth", req -> find(st, req, null));
		s.on("user/{userId}/emptyPassword", req -> find(st, req, req.get("userId")));
		s.on("user/{userId}/resetPassword", req -> {
			Map<String, String> u = st.users.get(req.get("userId"));
			String pwd = req.get("password");
			if (u == null) {
				return SoundServer.fail("用户不存在！");
			} else if (pwd.isEmpty() || !pwd.equals(req.get("confirmPassword"))) {
				return SoundServer.fail("两次密码输入不一致!");
			}
			u.put("pwd", pwd);
			return SoundServer.ok("密码设置成功");
		});
		s.on("user/update", req -> SoundServer.ok(st.app));
		// The avatar chosen among the twelve offered (a1 to a12); answered bare, as PoProgress.
		s.on("sound/poetry/image", req -> {
			Map<String, String> u = st.users.get(req.get("userId"));
			boolean ok = u != null && req.get("photoId").matches("a([1-9]|1[0-2])");
			if (ok) {
				u.put("photoId", req.get("photoId"));
			}
			return SoundServer.json(SoundServer.map("message", ok ? 1 : 0));
		});
	}

	/** The child with this name, birthday, district and school (and id, when given). */
	private static String find(Store st, SoundServer.Req req, String userId) {
		for (Map<String, String> u : st.users.values()) {
			if (u.get("name").equals(req.get("name")) && u.get("birthday").equals(req.get("birthday"))
					&& u.get("districtId").equals(req.get("districtId"))
					&& u.get("schoolId").equals(req.get("schoolId"))
					&& (userId == null || u.get("userId").equals(userId))) {
				return SoundServer.ok(SoundServer.map("userId", u.get("userId"), "name", u.get("name")));
			}
		}
		return SoundServer.fail("没有找到该学生的信息，请核对后重试！");
	}

	/** The user as the app's TVCodeBean. */
	static Map<String, Object> user(Store st, Map<String, String> u) {
		return SoundServer.map("userId", u.get("userId"), "name", u.get("name"), "gradeNo",
				Integer.parseInt(u.get("gradeNo")), "score", u.get("score"), "avatar", u.get("avatar"),
				"schoolName", st.schoolName(u.get("schoolId")), "className", u.get("className"),
				"appVersion", st.app);
	}
}
