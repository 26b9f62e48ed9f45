/*
 * Stand-in for the ShareSDK share service (cn.sharesdk): hands out the platforms by name; nothing
 * is sent over the network.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
