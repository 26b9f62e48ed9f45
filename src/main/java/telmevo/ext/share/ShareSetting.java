package telmevo.ext.share;

import android.content.Context;

/**
 * Where poems play: 1 on the phone, 2 on the TV.
 */
public class ShareSetting {

	public static int getSettingPoetry(Context context) {
		// Returns 1, on the phone, until a setting has been saved.
		return context.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("poetry", 1);
	}

	public static void setSettingPoetry(Context context, int setting) {
		// commit writes before returning, so the next read sees the new value.
		context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putInt("poetry", setting)
				.commit();
	}
}
