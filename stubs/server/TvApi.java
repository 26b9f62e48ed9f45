/*
 * Part of the replacement for the app's own server (see SoundServer): the set-top box bound to a
 * user (Store.boxes, none until a bind) and the TV screen opened on it (tv init) or closed (quit).
 */
package server;

import java.util.Map;
import java.util.UUID;

class TvApi {

	static void register(SoundServer s) {
		Store st = s.store;
		s.on("stb/{userId}/bindSTBInfo", req -> SoundServer.ok(box(st, req.get("userId"), false)));
		s.on("stb/{userId}/pushScreen", req -> SoundServer.ok(box(st, req.get("userId"), true)));
		// "true" while the TV shows the app, on a box bound to this user.
		s.on("stb/{userId}/bindSTB_status", req -> {
			Map<String, String> last = st.tvCommands.get(req.get("deviceNo"));
			boolean open = bound(st, req) && last != null && !"quit_tv".equals(last.get("command"));
			return SoundServer.ok(SoundServer.map("status", String.valueOf(open)));
		});
		s.on("tv/{userId}/init", req -> {
			if (!bound(st, req)) {
				return SoundServer.fail("未绑定机顶盒");
			}
			st.tvCommands.put(req.get("deviceNo"), Map.of("command", "init", "userId", req.get("userId")));
			return SoundServer.ok("电视已打开诗词朗诵");
		});
		s.on("tv/{userId}/quit_tv", req -> {
			if (!bound(st, req)) {
				return SoundServer.fail("未绑定机顶盒");
			}
			st.tvCommands.put(req.get("deviceNo"), Map.of("command", "quit_tv", "userId", req.get("userId")));
			return SoundServer.ok("已退出电视");
		});
	}

	/** The user's box as the app's TVCodeBean: the cloud account (userCode) and deviceNo, "" unbound. */
	private static Map<String, Object> box(Store st, String userId, boolean withToken) {
		String deviceNo = st.boxes.getOrDefault(userId, "");
		return SoundServer.map("userCode", deviceNo.isEmpty() ? "" : userId, "deviceNo", deviceNo, "userToken",
				withToken && !deviceNo.isEmpty() ? UUID.randomUUID().toString() : "");
	}

	private static boolean bound(Store st, SoundServer.Req req) {
		String deviceNo = req.get("deviceNo");
		return !deviceNo.isEmpty() && deviceNo.equals(st.boxes.get(req.get("userId")));
	}
}
