package telmevo.ext.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state, and the switch to the internal server address.
 */
public class NetUtil {

	/** True after the hidden switch on the login screen: requests go to the internal address. */
	public static boolean isExt = false;

	public static boolean hasNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service and no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// A network that is still connecting counts as offline.
		return info != null && info.isConnected();
	}
}
