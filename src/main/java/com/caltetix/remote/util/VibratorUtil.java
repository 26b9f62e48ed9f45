/*
 * Vibrates for 50 ms and logs it when the "isshake" preference in "config" is true or absent; when
 * it is false, nothing happens.
 */
package com.caltetix.remote.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;

public class VibratorUtil {

	
	public static void vibrator(Context context) {

		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		boolean isVibrator = sp.getBoolean("isshake", true);

		if (isVibrator) {
			LogUtil.i("VibratorUtil", "震动");
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(50);
		}
	}

}
