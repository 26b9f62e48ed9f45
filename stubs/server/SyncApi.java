/*
 * Part of the replacement for the app's own server (see SoundServer): the recitation's take is
 * stored and "merged" (the uploaded file is kept as the work), its progress read from the stored
 * state, and the work saved to the child's works.
 */
package server;

import java.util.LinkedHashMap;
import java.util.Map;

class SyncApi {

	static void register(SoundServer s) {
		Store st = s.store;
		s.on("sound/{userId}/sync/theticPoetry", req -> {
			if (!st.poems.containsKey(req.get("originalPoetryId")) || req.files.isEmpty()) {
				return SoundServer.fail("上传失败！");
			}
			int n = st.works.size() + 1;
			while (st.works.containsKey("w" + n)) {
				n++;
			}
			Map<String, String> work = new LinkedHashMap<>();
			work.put("id", "w" + n);
			work.put("poetryId", req.get("originalPoetryId"));
			work.put("userId", req.get("userId"));
			work.put("type", "");
			work.put("info", "");
			work.put("thumbsUp", "0");
			work.put("chantTime", String.valueOf(System.currentTimeMillis()));
			work.put("score", "0");
			work.put("teacherName", "");
			work.put("url", s.saveUpload("works", "w" + n + ".mp3", req.files.values().iterator().next().data));
			work.put("ideaUrl", "");
			st.works.put("w" + n, work);
			return SoundServer.ok(progress(s, work));
		});
		s.on("sound/{userId}/sync/getProgress", req -> {
			Map<String, String> work = st.works.get(req.get("userPoetryId"));
			if (work == null) {
				return SoundServer.fail("作品不存在！");
			}
			work.put("score", String.valueOf(req.getInt("score", 0)));
			return SoundServer.ok(progress(s, work));
		});
		s.on("sound/{userId}/poetry/collec_save", req -> {
			Map<String, String> work = st.works.get(req.get("userPoetryId"));
			if (work == null || !work.get("userId").equals(req.get("userId"))) {
				return SoundServer.fail("作品不存在！");
			}
			work.put("type", req.get("type"));
			work.put("info", req.get("info").equals("null") ? "" : req.get("info"));
			return SoundServer.ok("保存成功");
		});
	}

	/** The work as the app's TVCodeBean: its id and url, and rate 100 once its file is stored. */
	private static Map<String, Object> progress(SoundServer s, Map<String, String> work) throws Exception {
		boolean stored = s.readFile(work.get("url").substring("/files/".length())) != null;
		return SoundServer.map("userPoetryId", work.get("id"), "userPoetryUrl", work.get("url"), "rate",
				stored ? 100 : 0);
	}
}
