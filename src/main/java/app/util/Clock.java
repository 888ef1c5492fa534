/*
 * Formats the current instant in one fixed pattern, in local time or UTC, or returns it as epoch
 * seconds. Each call builds its own SimpleDateFormat, so no formatter instance is shared between
 * threads. getDateString, getTimestamp and timestamp are aliases of now and nowSeconds.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Current time as the stores keep it: text "yyyy-MM-dd HH:mm:ss", or whole seconds since the epoch. */
public final class Clock {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private Clock() {
    }

    /** Local time. */
    public static String now() {
        return new SimpleDateFormat(PATTERN, Locale.US).format(new Date());
    }

    public static String getDateString() {
        return now();
    }

    public static String nowUtc() {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.US);
        // The text carries no zone marker, so anyone reading it must know whether now or nowUtc
        // produced it.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    public static int nowSeconds() {
        // The int cast is correct until the seconds count passes Integer.MAX_VALUE (2147483647).
        // After that it wraps to negative values.
        return (int) (System.currentTimeMillis() / 1000L);
    }

    public static int getTimestamp() {
        return nowSeconds();
    }

    public static int timestamp() {
        return nowSeconds();
    }
}
