/*
 * Part of the replacement for the app's own server (see SoundServer): the lists of the menu screens
 * (classmates, the parents' circle, teachers' picks, rankings) and of a classmate's, a user's and a
 * poem's works, in pages of {page, totalPage, list}.
 */
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class MenuApi {

	static void register(SoundServer s) {
		Store st = s.store;
		s.on("sound/{userId}/class/user_list", req -> {
			Map<String, String> me = st.users.get(req.get("userId"));
			List<Object> list = new ArrayList<>();
			for (Map<String, String> u : st.users.values()) {
				if (me != null && u != me && u.get("schoolId").equals(me.get("schoolId"))
						&& u.get("className").equals(me.get("className")) && u.get("name").contains(req.get("search"))) {
					list.add(SoundServer.map("userId", u.get("userId"), "name", u.get("name"), "avatar", u.get("avatar")));
				}
			}
			return page(req, list);
		});
		s.on("sound/{userId}/circle/list", req -> page(req, works(st, w -> "FAMILY".equals(w.get("type")), true)));
		s.on("sound/{userId}/teacher/list", req -> {
			List<Object> list = new ArrayList<>();
			for (Map<String, String> w : st.works.values()) {
				if (!w.get("teacherName").isEmpty()) {
					list.add(SoundServer.map("userPoetry", work(st, w), "teacherInfo",
							SoundServer.map("name", w.get("teacherName"))));
				}
			}
			return page(req, list);
		});
		s.on("sound/{userId}/ranking/score", req -> {
			List<Map<String, String>> users = new ArrayList<>(st.users.values());
			users.sort(Comparator.comparingInt((Map<String, String> u) -> Integer.parseInt(u.get("score"))).reversed());
			List<Object> list = new ArrayList<>();
			for (Map<String, String> u : users) {
				list.add(SoundServer.map("userId", u.get("userId"), "name", u.get("name"), "avatar", u.get("avatar"),
						"schoolName", st.schoolName(u.get("schoolId")), "className", u.get("className"), "score",
						u.get("score")));
			}
			return page(req, list);
		});
		s.on("sound/{userId}/ranking/poetry", req -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, String> p : st.poems.values()) {
				int likes = 0;
				for (Map<String, Object> w : works(st, w -> w.get("poetryId").equals(p.get("id")), false)) {
					likes += (Integer) w.get("thumbsUpTimes");
				}
				if (likes > 0) {
					list.add(SoundServer.map("id", p.get("id"), "name", p.get("name"), "author", p.get("author"),
							"dynasty", p.get("dynasty"), "pic", p.get("pic"), "thumbsUp", likes));
				}
			}
			list.sort(Comparator.comparingInt((Map<String, Object> p) -> (Integer) p.get("thumbsUp")).reversed());
			return page(req, list);
		});
		// a classmate's space and a user's page both list that child's works, newest first
		s.on("sound/{userId}/class/user_info",
				req -> page(req, works(st, w -> w.get("userId").equals(req.get("classUserId")), true)));
		s.on("sound/{userId}/ranking/new_userPoetry",
				req -> page(req, works(st, w -> w.get("userId").equals(req.get("targetUserId")), true)));
		s.on("sound/{userId}/ranking/note_list", req -> {
			List<Map<String, Object>> list = works(st, w -> w.get("poetryId").equals(req.get("poetryId")), false);
			list.sort(Comparator.comparingInt((Map<String, Object> w) -> (Integer) w.get("thumbsUpTimes")).reversed());
			return page(req, list);
		});
	}

	/** The saved works that pass the test as the app's PoetryInfo, newest first when asked. */
	private static List<Map<String, Object>> works(Store st, java.util.function.Predicate<Map<String, String>> test,
			boolean newest) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, String> w : st.works.values()) {
			if (!w.get("type").isEmpty() && test.test(w)) {
				list.add(work(st, w));
			}
		}
		if (newest) {
			list.sort(Comparator.comparingLong((Map<String, Object> w) -> (Long) w.get("chantTime")).reversed());
		}
		return list;
	}

	/** A work as the app's PoetryInfo: its own id, the poem's text fields, the child's fields. */
	static Map<String, Object> work(Store st, Map<String, String> w) {
		Map<String, String> p = st.poems.get(w.get("poetryId"));
		Map<String, String> u = st.users.get(w.get("userId"));
		return SoundServer.map("id", w.get("id"), "originalPoetryId", p.get("id"), "name", p.get("name"), "author",
				p.get("author"), "dynasty", p.get("dynasty"), "pic", p.get("pic"), "annotation", p.get("annotation"),
				"duration", Integer.parseInt(p.get("duration")), "poetryUrl", w.get("url"), "poetryIdeaUrl", w.get("ideaUrl"),
				"info", w.get("info"), "thumbsUpTimes", Integer.parseInt(w.get("thumbsUp")), "chantTime", Long.parseLong(w.get("chantTime")), "score", w.get("score"), "userId",
				u.get("userId"), "userName", u.get("name"), "userSchoolName", st.schoolName(u.get("schoolId")),
				"userClassName", u.get("className"), "userAvatar", u.get("avatar"));
	}

	/** One page of the list, as the app's PageBean. */
	private static String page(SoundServer.Req req, List<?> list) {
		int size = Math.max(1, req.getInt("size", 15));
		int page = Math.max(1, req.getInt("page", 1));
		int from = Math.min(list.size(), (page - 1) * size);
		return SoundServer.ok(SoundServer.map("page", page, "totalPage", Math.max(1, (list.size() + size - 1) / size),
				"list", list.subList(from, Math.min(list.size(), from + size))));
	}
}
