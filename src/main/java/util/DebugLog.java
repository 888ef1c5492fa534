package util;

import android.util.Log;

/**
 * Log output of the EPUB engine. DEBUG is fixed at build time (it also changes the server's path
 * suffix); enabled switches the output at run time and is told to the page script.
 */
public final class DebugLog {
    public static final boolean DEBUG = false;
    public static boolean enabled = DEBUG;
    private static final String TAG = "NamoEpub";

    private DebugLog() {
    }

    public static void log(String message) {
        log(TAG, message);
    }

    public static void log(String tag, String message) {
        if (enabled) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void debug(String tag, String message) {
        log(tag, message);
    }

    public static void logTag(String tag, String message) {
        log(tag, message);
    }

    public static void logTagged(String tag, String message) {
        log(tag, message);
    }

    public static void print(String message) {
        log(TAG, message);
    }

    public static void info(String tag, String message) {
        if (enabled) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void error(Throwable error) {
        error(TAG, error);
    }

    public static void error(String tag, Throwable error) {
        Log.e(tag, String.valueOf(error), error);
    }
}
