package telmevo.ext.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's folders on the storage card: downloaded lyrics (drc), accompaniments (banzou) and
 * pictures (image).
 */
public class FileUtil {

	public static String homeFile;
	public static String noteTheDrc;
	public static String noteTheBan;
	public static String noteSdImageFile;

	static {
		// The paths are set when the class loads, so they hold values before execuFile runs.
		setHome();
	}

	private static void setHome() {
		homeFile = Environment.getExternalStorageDirectory().getPath() + File.separator + "TelmevoSound";
		noteTheDrc = homeFile + File.separator + "drc";
		noteTheBan = homeFile + File.separator + "banzou";
		noteSdImageFile = homeFile + File.separator + "image";
	}

	/** Makes the folders. */
	public static void execuFile(Context context) {
		// The paths are recomputed before the folders are made.
		setHome();
		// mkdirs also creates homeFile; folders that already exist are left as they are.
		new File(noteTheDrc).mkdirs();
		new File(noteTheBan).mkdirs();
		new File(noteSdImageFile).mkdirs();
	}
}
