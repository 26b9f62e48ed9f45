/*
 * Holds an app-wide display name in a mutable static field.
 */
package telmevo.ext.utils;

public class AppData {
	public static String name = "小易";
}
