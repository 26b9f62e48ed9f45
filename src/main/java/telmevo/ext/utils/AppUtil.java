package telmevo.ext.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;

import telmevo.ext.tools.AlertTools;
import telmevo.net.sound.R;
import telmevo.run.bean.UserBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the screens: the server address, JSON mapping, text checks, time
 * formats and bitmap scaling.
 */
public class AppUtil {

	/**
	 * The server's base URL: the setting server_url, or server_url_ext while the internal network
	 * is switched on (NetUtil.isExt).
	 */
	public static String getServerUrl(Context context) {
		return context.getString(NetUtil.isExt ? R.string.server_url_ext : R.string.server_url);
	}

	/**
	 * Turns a path the server answered into a full URL on the server's host; full URLs stay as they
	 * are.
	 */
	public static String getSplitServerIP(Context context, String path) {
		if (isStrNull(path) || path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		String base = getServerUrl(context);
		String host = base.substring(0, base.indexOf('/', base.indexOf("//") + 2));
		return host + (path.startsWith("/") ? "" : "/") + path;
	}

	public static String getSplitUser(String url, String userId) {
		// Replaces every {userId} in the url.
		return url.replace("{userId}", userId);
	}

	public static boolean isStrNull(String str) {
		// Whitespace-only text counts as empty too.
		return str == null || str.trim().length() == 0;
	}

	public static String getEditValue(EditText editText) {
		return editText.getText().toString().trim();
	}

	/** Maps JSON text onto the class, or null when the text is empty or not that JSON. */
	public static Object getJSONBean(String json, Class<?> clazz) {
		if (isStrNull(json)) {
			return null;
		}
		try {
			return JSON.parseObject(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Fills UserBean with this phone's id, model and Android version. */
	public static void getInfo(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID can be null; an empty string is stored then.
		UserBean.DEVICEID = id == null ? "" : id;
		UserBean.MODEL = Build.MODEL;
		UserBean.VERSION_RELEASE = Build.VERSION.RELEASE;
		UserBean.VERSION_SDK = String.valueOf(Build.VERSION.SDK_INT);
	}

	/** True with a network; without one the user is told so. */
	public static boolean isNetWork(Context context) {
		if (NetUtil.hasNetwork(context)) {
			return true;
		}
		AlertTools.showTips(context, R.drawable.tips_warning, context.getString(R.string.net_http_not));
		return false;
	}

	/** True when a set-top box is bound to this user. */
	public static boolean isTVBindStatus(Context context) {
		// Reads only the stored binding and sends no request; 0 means unbound.
		return UserShareUtils.getInstance().getTVInfo(context).getStbStatus() != 0;
	}

	/** Two digits: 5 becomes "05". */
	public static String strYear(int value) {
		// Values of 100 or more keep all their digits.
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	/** Drops the punctuation and symbols that a search may not hold. */
	public static String stringFilter(String str) {
		// Covers ASCII and full-width Chinese punctuation; the result is trimmed as well.
		return Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\~！@#￥%……&*（）—+|{}【】‘；：”“’。，、？\"-]")
				.matcher(str).replaceAll("").trim();
	}

	/** Seconds as "mm:ss". */
	public static String intToTime(int seconds) {
		// 125 gives "02:05". Minutes do not roll into hours, so 3700 gives "61:40".
		return strYear(seconds / 60) + ":" + strYear(seconds % 60);
	}

	/** A recitation's time, in milliseconds since 1970, as a date and time. */
	public static String getPoetryTime(long time) {
		// Formatted in the device's time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	/** True when the downloaded file is there. */
	public static boolean isDrc(String path) {
		File file = new File(path);
		// A zero-byte file counts as not downloaded.
		return file.exists() && file.length() > 0;
	}

	/** The screen's width and height in pixels. */
	public static int[] getRect(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/** Scales the bitmap down so that its width is at most maxWidth. */
	public static Bitmap ResizeBitmap(Bitmap bitmap, int maxWidth) {
		if (bitmap.getWidth() <= maxWidth) {
			// The same bitmap is returned when it is already narrow enough.
			return bitmap;
		}
		// Integer math keeps the aspect ratio: 1000x750 with maxWidth 480 gives 480x360.
		int height = bitmap.getHeight() * maxWidth / bitmap.getWidth();
		return Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
	}

	/** Writes the bitmap to the file as a JPEG. */
	public static void compressBmpToFile(Bitmap bitmap, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static Bitmap getSmallBitmap(String filePath) {
		// Default target size is 480x800.
		return getSmallBitmap(filePath, 480, 800);
	}

	/** Decodes the picture at a sample size that keeps it near the given size. */
	public static Bitmap getSmallBitmap(String filePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the picture's size, not its pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int sample = 1;
		// The sample doubles while the halved picture would still reach the target on either side.
		// For 3000x4000 to 480x800 it stops at 4, giving 750x1000.
		while (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}
}
