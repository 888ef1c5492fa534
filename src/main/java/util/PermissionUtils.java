package util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The engine's permission gate: its loopback server and page loads need network access.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean hasPermission(Context context) {
        return context != null
                && context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasAccess(Context context) {
        return hasPermission(context);
    }
}
