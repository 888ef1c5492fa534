/*
 * Logging helpers whose message methods do nothing; logException routes to logError with the
 * default tag.
 */
package app.util;

import android.util.Log;

public abstract class LogUtils {
	private static boolean debugEnabled;
	private static String tag = "LogU";

	public static void log(String s) {
	}

	public static void logWithTag(String tag, String s) {
	}

	public static void logError(String tag, Throwable e) {
		if (debugEnabled) {
			Log.getStackTraceString(e);
		}
	}

	public static void logException(Throwable e) {
		logError(tag, e);
	}
}
