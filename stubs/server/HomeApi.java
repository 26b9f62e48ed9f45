/*
 * Part of the replacement for the app's own server (see SoundServer): the home screen's poem types
 * and paged poem list, the user's score and score page, and the page visits shown as messages.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class HomeApi {

	static void register(SoundServer s) {
		Store st = s.store;
		s.on("sound/{userId}/poetry/type", req -> {
			List<Object> types = new ArrayList<>();
			for (Map<String, String> t : st.types) {
				types.add(SoundServer.map("id", t.get("id"), "name", t.get("name")));
			}
			return SoundServer.ok(SoundServer.map("recommendType", types));
		});
		s.on("sound/{userId}/poetry/type_list", req -> {
			int grade = req.getInt("grade", 0);
			String search = req.get("search").trim();
			List<Object> found = new ArrayList<>();
			for (Map<String, String> p : st.poems.values()) {
				if (p.get("typeId").equals(req.get("typeId"))
						&& (grade == 0 || p.get("grade").equals(String.valueOf(grade)))
						&& (search.isEmpty() || p.get("name").contains(search) || p.get("author").contains(search))) {
					found.add(SoundServer.map("id", p.get("id"), "name", p.get("name"), "author", p.get("author"),
							"dynasty", p.get("dynasty"), "pic", p.get("pic"), "chantTimes",
							Integer.parseInt(p.get("chantTimes")), "annotation", p.get("annotation"), "duration",
							Integer.parseInt(p.get("duration")), "yuanyinVideo", p.get("yuanyinVideo"), "drc",
							p.get("drc"), "banzouSound", p.get("banzouSound")));
				}
			}
			if (found.isEmpty()) {
				return SoundServer.fail("搜索不到数据");
			}
			int size = Math.max(1, req.getInt("size", 15));
			int totalPage = (found.size() + size - 1) / size;
			int page = Math.min(Math.max(1, req.getInt("page", 1)), totalPage);
			return SoundServer.ok(SoundServer.map("page", page, "totalPage", totalPage, "list",
					found.subList((page - 1) * size, Math.min(found.size(), page * size))));
		});
		s.on("user/{userId}/score", req -> {
			Map<String, String> u = st.users.get(req.get("userId"));
			return u == null ? SoundServer.fail("用户不存在！") : SoundServer.ok(SoundServer.map("score", u.get("score")));
		});
		// The page the child opened; on another child's page (query userId) a visit is counted.
		s.on("tv/{userId}/personIndex", req -> {
			String owner = req.fields.get("userId");
			if (owner != null && st.users.containsKey(owner) && !owner.equals(req.get("userId"))) {
				st.visits.add(new LinkedHashMap<>(Map.of("userId", owner, "visitorId", req.get("userId"), "time",
						String.valueOf(System.currentTimeMillis()))));
			}
			return SoundServer.ok("");
		});
		// Who visited the caller's page, latest first, each once.
		s.on("tv/{userId}/personIndex/show", req -> {
			Map<String, Object> visitors = new LinkedHashMap<>();
			for (int i = st.visits.size() - 1; i >= 0; i--) {
				Map<String, String> v = st.visits.get(i);
				Map<String, String> u = st.users.get(v.get("visitorId"));
				if (v.get("userId").equals(req.get("userId")) && u != null) {
					visitors.putIfAbsent(u.get("userId"),
							SoundServer.map("userId", u.get("userId"), "name", u.get("name"), "avatar", u.get("avatar")));
				}
			}
			return SoundServer.ok(visitors.values());
		});
	}

	/** The score page (/score/index.html?userId=) of a user: name, school, class and score; null when unknown. */
	static byte[] scorePage(Store st, String userId) {
		Map<String, String> u = st.users.get(userId);
		if (u == null) {
			return null;
		}
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>我的积分</title></head><body><h1>" + u.get("name")
				+ "</h1><p>" + st.schoolName(u.get("schoolId")) + " " + u.get("className") + "</p><p>积分：" + u.get("score")
				+ "</p></body></html>").getBytes(StandardCharsets.UTF_8);
	}
}
