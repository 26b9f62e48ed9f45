/*
 * Part of the replacement for the app's own server (see SoundServer): the user centre's avatar
 * upload, binding a set-top box to a user and unbinding it, and feedback.
 */
package server;

import java.util.Map;

class CentreApi {

	static void register(SoundServer s) {
		Store st = s.store;
		s.on("user/{userId}/uploadImage", req -> {
			Map<String, String> u = st.users.get(req.get("userId"));
			SoundServer.Upload file = req.files.get("file");
			if (u == null || file == null || file.data.length == 0) {
				return SoundServer.fail("上传图像失败！");
			}
			// A full URL: the screens show avatars both as they are and through getSplitServerIP.
			u.put("avatar", "http://" + req.host
					+ s.saveUpload("avatar", u.get("userId") + "_" + req.get("fileName"), file.data));
			return SoundServer.ok(SoundServer.map("avatar", u.get("avatar")));
		});
		// The bind URL a box shows as its QR code is stb/bindSTB?deviceNo=<box>; the scanner adds the
		// user's id. stb/{userId}/bindSTB is the same bind with the user in the path.
		SoundServer.Api bind = req -> {
			if (!st.users.containsKey(req.get("userId")) || req.get("deviceNo").isEmpty()) {
				return SoundServer.fail("绑定失败，请重新扫描！");
			}
			st.boxes.put(req.get("userId"), req.get("deviceNo"));
			return SoundServer.ok("绑定成功");
		};
		s.on("stb/bindSTB", bind);
		s.on("stb/{userId}/bindSTB", bind);
		s.on("stb/{userId}/unBindSTB", req -> st.boxes.remove(req.get("userId")) == null
				? SoundServer.fail("还没有绑定机顶盒！") : SoundServer.ok("解绑成功"));
		s.on("user/{userId}/feed", req -> {
			if (!st.users.containsKey(req.get("userId")) || req.get("content").trim().isEmpty()) {
				return SoundServer.fail("反馈信息不能为空！");
			}
			st.feeds.add(SoundServer.map("userId", req.get("userId"), "deviceInfo", req.get("deviceInfo"),
					"content", req.get("content")));
			return SoundServer.ok("提交成功");
		});
	}
}
