/*
 * Static setters, one per injectable field of BaseActivity, each assigning the given value to that
 * public field of the given instance with no checks, so a null argument is stored as null.
 */
package app.ui;

import com.nortavia.arabook.BaseApplication;

import analytics.AnalyticsLogger;

import app.session.BookDatabase;
import app.session.PreferenceStore;

public abstract class BaseActivityInjector {

    public static void setConfig(BaseActivity instance, AnalyticsLogger config) {
        instance.config = config;
    }

    public static void setPrefs(BaseActivity instance, BookDatabase prefs) {
        instance.prefs = prefs;
    }

    public static void setAppInfo(BaseActivity instance,
                                  BaseApplication.ResourceHelper appInfo) {
        instance.appInfo = appInfo;
    }

    public static void setSession(BaseActivity instance,
                                  PreferenceStore session) {
        instance.session = session;
    }
}
