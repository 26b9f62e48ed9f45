/*
 * Part of the replacement for the app's own server (see SoundServer): a poem's notes, likes, the
 * recitation limit, the spoken-idea upload with its progress, and the TV play commands (kept as
 * the last command per box; no TV is driven).
 */
package server;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

class DetailApi {

	/** Recitations of one poem a child may keep. */
	static final int MAX_RECITATIONS = 5;

	static void register(SoundServer s) {
		Store st = s.store;
		s.on("sound/{userId}/poetry/info", req -> {
			Map<String, String> p = st.poems.get(req.get("originalPoetryId"));
			if (p == null) {
				return SoundServer.fail("没有找到这首诗！");
			}
			return SoundServer.ok(SoundServer.map("info", SoundServer.json(SoundServer.map("translation",
					p.get("translation"), "appreciation", p.get("appreciation")))));
		});
		s.on("sound/{userId}/poetry/collec_status", req -> SoundServer.ok(SoundServer.map("thumbsStatus",
				String.valueOf(st.likes.contains(req.get("userId") + "/" + id(req, "mediaResourceId"))))));
		s.on("sound/{userId}/poetry/collec_up", req -> like(st, req, true));
		s.on("sound/{userId}/poetry/collec_down", req -> like(st, req, false));
		s.on("sound/{userId}/tv/is_status", req -> {
			int count = 0;
			for (Map<String, String> w : st.works.values()) {
				if (w.get("userId").equals(req.get("userId"))
						&& w.get("poetryId").equals(req.get("originalPoetryId"))) {
					count++;
				}
			}
			return SoundServer.ok(SoundServer.map("status", String.valueOf(count < MAX_RECITATIONS), "count", count));
		});
		s.on("sound/{userId}/poetry/chant_upload", req -> {
			String id = id(req, "userPoetryId");
			Map<String, String> w = st.works.get(id);
			if (w == null) {
				return SoundServer.fail("没有找到这个作品！");
			} else if (req.files.isEmpty()) {
				return SoundServer.fail("没有收到录音文件！");
			}
			SoundServer.Upload file = req.files.values().iterator().next();
			String url = s.saveUpload("idea", id + "_" + file.fileName, file.data);
			w.put("ideaUrl", url);
			w.put("ideaSize", String.valueOf(file.data.length));
			return SoundServer.ok(SoundServer.map("chantId", id, "userPoetryId", id, "ideaUrl", url));
		});
		// The stored file's share of the bytes received: 100 once the upload is kept whole.
		s.on("sound/{userId}/poetry/chant_upload_proge", req -> {
			Map<String, String> w = st.works.get(id(req, "userPoetryId"));
			int rate = 0;
			if (w != null && w.get("ideaSize") != null) {
				File stored = new File(s.uploadDir, w.get("ideaUrl").substring("/files/".length()));
				rate = (int) Math.min(100, stored.length() * 100 / Math.max(1, Long.parseLong(w.get("ideaSize"))));
			}
			return SoundServer.ok(SoundServer.map("rate", rate));
		});
		for (String command : new String[] { "yuan", "user_yuan", "yuan_switch", "status", "quit" }) {
			s.on("tv/{userId}/play/" + command, req -> {
				Map<String, String> sent = new LinkedHashMap<>(req.fields);
				sent.put("command", command);
				sent.put("userId", req.get("userId"));
				st.tvCommands.put(req.get("deviceNo"), sent);
				return SoundServer.ok("ok");
			});
		}
	}

	/**
	 * The item a request names: chantId (a work, from the detail screen), else the other field
	 * (userPoetryId after a recitation, mediaResourceId for a poem's media).
	 */
	private static String id(SoundServer.Req req, String other) {
		return req.get("chantId").isEmpty() ? req.get(other) : req.get("chantId");
	}

	private static String like(Store st, SoundServer.Req req, boolean up) {
		String id = id(req, "mediaResourceId");
		String key = req.get("userId") + "/" + id;
		if (up ? !st.likes.add(key) : !st.likes.remove(key)) {
			return SoundServer.fail(up ? "已点赞！" : "还没有点赞！");
		}
		Map<String, String> w = st.works.get(id);
		if (w != null) {
			w.put("thumbsUp", String.valueOf(Integer.parseInt(w.get("thumbsUp")) + (up ? 1 : -1)));
		}
		return SoundServer.ok(SoundServer.map("thumbsStatus", String.valueOf(up)));
	}
}
