/*
 * File and storage helpers for recursive deletion, app-specific external directories and file
 * extensions. The secondary-storage methods treat the second entry of getExternalFilesDirs as the
 * secondary volume.
 */
package app.util;

import android.content.Context;

import java.io.File;

public abstract class FileUtils {
	public static boolean deleteRecursively(File file) {
		if (!file.exists()) return false;
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				if (child.isDirectory()) {
					// Results of child deletions are ignored; the returned value reflects only the
					// final delete of this file, which fails if any child remains.
					FileUtils.deleteRecursively(child);
				} else {
					child.delete();
				}
			}
		}
		return file.delete();
	}

	public static String getSecondaryStoragePath(Context context) {
		File[] dirs = context.getExternalFilesDirs(null);
		// Index 0 is the primary volume; entries can be null for volumes that are not available,
		// and then null is returned.
		if (dirs != null && dirs.length > 1 && dirs[1] != null) {
			String secondaryStorage = dirs[1].getAbsolutePath();
			return secondaryStorage;
		}
		return null;
	}

	public static File getExternalFilesDirOrLog(Context context, String dir) {
		File dirFile = context.getExternalFilesDir(dir);
		if (dirFile == null) {
			LogUtils.logWithTag("GET_EXTERNAL_FILES_DIR", "ERROR!");
		} else {
			LogUtils.logWithTag("GET_EXTERNAL_FILES_DIR", "got at once! - " + dir);
		}
		return dirFile;
	}

	public static String getFileExtension(String fileName) {
		// Without a dot lastIndexOf gives -1, so the whole name is returned; "a.tar.gz" gives
		// "gz".
		return fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
	}

	/**
	 * 부가 저장 공간이 있는지 검사
	 *
	 * @return boolean
	 */
	public static boolean hasSecondaryStorage(Context context) {
		File[] dirs = context.getExternalFilesDirs(null);
		if (dirs != null && dirs.length > 1 && dirs[1] != null) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean ensureDirectory(File dir) {
		// True when the directory already exists or was created along with any missing parents.
		return dir.exists() || dir.mkdirs();
	}
}
