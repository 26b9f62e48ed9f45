package telmevo.ext.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SWDateUtil {

	/** Now, moved by offset days, in the given format. */
	public static String getFormatDateByOffset(String format, int offset) {
		// 24L keeps the product long: 30 days is 2,592,000,000 ms, which is more than an int can
		// hold.
		Date date = new Date(System.currentTimeMillis() + offset * 24L * 3600 * 1000);
		return new SimpleDateFormat(format, Locale.CHINA).format(date);
	}
}
