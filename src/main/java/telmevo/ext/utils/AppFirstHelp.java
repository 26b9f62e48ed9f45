package telmevo.ext.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the TV and the poem help are still to be seen: 0 means still the first time.
 */
public class AppFirstHelp {

	private static AppFirstHelp instance;

	public static synchronized AppFirstHelp getInstance() {
		if (instance == null) {
			instance = new AppFirstHelp();
		}
		return instance;
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("first", Context.MODE_PRIVATE);
	}

	public boolean getFirstTV(Context context) {
		// A missing value reads as 0, so a fresh install counts as the first time.
		return prefs(context).getInt("tv", 0) == 0;
	}

	public boolean getFirstPoetry(Context context) {
		return prefs(context).getInt("poetry", 0) == 0;
	}

	public void setTVInfo(Context context, int tv, int poetry) {
		// Both flags are written together; a non-zero value marks that help as seen.
		prefs(context).edit().putInt("tv", tv).putInt("poetry", poetry).commit();
	}
}
