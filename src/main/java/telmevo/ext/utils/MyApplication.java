package telmevo.ext.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens of the activation path so that they can all be closed together.
 */
public class MyApplication {

	private static MyApplication instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// A screen added twice is kept once, so exit finishes it once.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/** Finishes every added screen. */
	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// The list is emptied, so finished screens are not held on to.
		activities.clear();
	}
}
