/*
 * Stand-in for Google Play's in-app update service (an app store's service, not on this machine):
 * only the members the splash screen calls. The store it stands for has no newer version of this app.
 */
package com.google.android.play.core.appupdate;

import android.content.Context;

public final class AppUpdateManagerFactory {
    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }
}
