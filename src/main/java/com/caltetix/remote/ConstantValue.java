package com.caltetix.remote;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * The open remote-control screens by name, so that AppStatusService can close them all.
 */
public class ConstantValue {

	/**
	 * Keyed by screen name; a later put under the same name replaces the screen stored earlier.
	 */
	public static Map<String, Activity> ACTIVITY_MAP = new HashMap<String, Activity>();
}
