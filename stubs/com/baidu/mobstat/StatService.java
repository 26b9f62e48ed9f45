/*
 * Stand-in for Baidu's analytics (com.baidu.mobstat), an outside tracking service: the app reports
 * its screens coming and going, and nothing is sent anywhere.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Fragment fragment) {
	}

	public static void onPause(Fragment fragment) {
	}
}
