/*
 * Stand-in for the ShareSDK one-key share (cn.sharesdk.onekeyshare): shares the title, text,
 * picture and link to the chosen platform through the Platform stand-in (nothing goes over the
 * network) and tells a finished share in a toast. Page looks and install hints are kept only as set.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

	private final Platform.ShareParams params = new Platform.ShareParams();
	private String platform;

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImageUrl(String imageUrl) {
		params.setImageUrl(imageUrl);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setNotification(int icon, String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setLatitude(float latitude) {
	}

	public void setLongitude(float longitude) {
	}

	public void setSilent(boolean silent) {
	}

	public void setTheme(OnekeyShareTheme theme) {
	}

	public void setDialogMode() {
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setEditPageBackground(View view) {
	}

	public void setInstallUrl(String url) {
	}

	public void setExecuteUrl(String url) {
	}

	public void show(final Context context) {
		if (platform == null) {
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		Platform plat = ShareSDK.getPlatform(platform);
		plat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform p, int action, HashMap<String, Object> res) {
				main.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onError(Platform p, int action, Throwable t) {
			}

			@Override
			public void onCancel(Platform p, int action) {
			}
		});
		plat.share(params);
	}
}
