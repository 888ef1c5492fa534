/*
 * Static setters, one for each injectable field of BaseFragment, each storing its argument in that
 * public field of the given instance without checks. The extras map is a raw Map, so nothing
 * constrains its key or value types.
 */
package app.ui;

import com.nortavia.arabook.BaseApplication;

import analytics.AnalyticsLogger;

import app.session.BookDatabase;
import app.session.PreferenceStore;

import java.util.Map;

public abstract class BaseFragmentInjector {

    public static void setConfig(BaseFragment instance, AnalyticsLogger config) {
        instance.config = config;
    }

    public static void setApplication(BaseFragment instance, BaseApplication application) {
        instance.application = application;
    }

    public static void setPrefs(BaseFragment instance, BookDatabase prefs) {
        instance.prefs = prefs;
    }

    public static void setExtras(BaseFragment instance, Map extras) {
        instance.extras = extras;
    }

    public static void setAppInfo(BaseFragment instance,
                                  BaseApplication.ResourceHelper appInfo) {
        instance.appInfo = appInfo;
    }

    public static void setSession(BaseFragment instance,
                                  PreferenceStore session) {
        instance.session = session;
    }

}
