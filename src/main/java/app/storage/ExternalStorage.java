/*
 * Locates app-specific external storage via Context; getExternalFilesDirs lists the primary volume
 * first, so index 1 is the first secondary volume.
 */
package app.storage;

import android.content.Context;

import java.io.File;

public abstract class ExternalStorage {
    public static boolean hasSecondaryStorage(Context context) {
        File[] externalFilesDirs = context.getExternalFilesDirs(null);
        return externalFilesDirs != null && externalFilesDirs.length > 1 && externalFilesDirs[1] != null;
    }

    public static String getSecondaryStoragePath(Context context) {
        File[] externalFilesDirs = context.getExternalFilesDirs(null);
        // Entries for unavailable storage volumes are null
        return externalFilesDirs != null && externalFilesDirs.length > 1 && externalFilesDirs[1] != null ? externalFilesDirs[1].getAbsolutePath() : null;
    }

    public static File getExternalDir(Context context, String path) {
        // path names a subdirectory, or null for the root; the result is null when shared storage
        // is unavailable.
        return context.getExternalFilesDir(path);
    }
}
