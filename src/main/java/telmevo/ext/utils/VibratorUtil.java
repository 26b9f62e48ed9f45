/*
 * Vibrates the device for 50 ms when the saved shake setting allows it.
 */
package telmevo.ext.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;

import com.caltetix.remote.util.LogUtil;

public class VibratorUtil {

	public static void vibrator(Context context) {
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// A missing "isshake" key counts as enabled, so vibration is on by default.
		boolean isVibrator = sp.getBoolean("isshake", true);

		if (isVibrator) {
			LogUtil.i("VibratorUtil", "震动");
			Vibrator vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(50); // 震动50ms
		}
	}

}
