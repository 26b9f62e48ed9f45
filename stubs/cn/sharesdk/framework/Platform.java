/*
 * Stand-in for the ShareSDK share service (cn.sharesdk): a share platform (Wechat, SinaWeibo, ...)
 * that sends nothing over the network and reports a finished share to its listener, from a worker
 * thread as the service does.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(final ShareParams params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					HashMap<String, Object> res = new HashMap<String, Object>();
					res.put("title", params.title);
					res.put("url", params.url);
					listener.onComplete(Platform.this, ACTION_SHARE, res);
				}
			}
		}).start();
	}

	/** What is shared: title, text, picture and link, and the kind of share. */
	public static class ShareParams {
		String title;
		String text;
		String imageUrl;
		String url;
		int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
