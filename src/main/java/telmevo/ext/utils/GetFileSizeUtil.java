package telmevo.ext.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Size and removal of the cache folders.
 */
public class GetFileSizeUtil {

	/** Bytes held by the folder and everything below it. */
	public static long getFolderSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		// listFiles is null for a plain file or for a missing or unreadable path. A file then
		// counts its own length; anything else counts 0.
		if (files == null) {
			return file.isFile() ? file.length() : 0;
		}
		for (File f : files) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	/** Bytes as B, KB or MB. */
	public static String getFormatSize(double size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Sizes use 1024 per step: 1536 gives "1.50KB".
		if (size < 1024) {
			return df.format(size) + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024) + "KB";
		}
		return df.format(size / 1024 / 1024) + "MB";
	}

	/** Deletes what the folder holds, and the folder itself when deleteThisPath is true. */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		File file = new File(filePath);
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				// Children go first, because a folder can be deleted only once it is empty.
				deleteFolderFile(f.getPath(), true);
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}
}
