/*
 * Sends each AnalyticsLogger event to Firebase Analytics under a fixed snake_case event name,
 * routing every call through logEventWithParams. Methods with arguments pack them into a Bundle of
 * string values. The two settings events read their values from the shared PreferenceStore when
 * they run, so the logged values are whatever the store holds at that moment.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import app.session.PreferenceStore;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseLogger implements AnalyticsLogger {

    private FirebaseAnalytics analytics;
    private PreferenceStore settings;




    public FirebaseLogger(Context context, PreferenceStore settings) {
        // Uses the application context so the shared FirebaseAnalytics instance does not keep a
        // shorter-lived caller context, such as an Activity, alive.
        Context ctx = context.getApplicationContext();
        analytics = FirebaseAnalytics.getInstance(ctx);
        this.settings = settings;
    }

    /**
     * Logs an event with no parameters by passing a null Bundle.
     */
    private void logEvent(String event) {
        logEventWithParams(event, null);
    }

    private void logEventWithParams(String event, Bundle params) {
        analytics.logEvent(event, params);
    }

    /**
     * Turns a flag into "true" or "false" so every parameter in the bundle is sent as a string.
     */
    private String booleanToString(boolean value) {
        return String.valueOf(value);
    }

    @Override
    public void logout() {
        logEvent("logout");
    }

    @Override
    public void goOutLink() {
        logEvent("go_out_link");
    }

    @Override
    public void changeAppSetting() {
        Bundle bundle = new Bundle();
        // Each setting flag becomes one string parameter, and the bundle is a snapshot of the
        // store at this call.
        bundle.putString("sync_state", booleanToString(settings.isReadingProgressAutoSync()));
        bundle.putString("recent_read_book", booleanToString(settings.isShowRecentReadBook()));
        bundle.putString("dark_theme", booleanToString(settings.isSettingUseDarkTheme()));
        bundle.putString("mobile_network", booleanToString(settings.isSettingUseNetwork()));
        bundle.putString("receive_notice", booleanToString(settings.isPushRecv()));
        logEventWithParams("change_app_setting", bundle);
    }

    @Override
    public void goSignUp() {
        logEvent("go_sign_up");
    }

    @Override
    public void createLibrary(String curLibTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("library_name", curLibTitle);
        logEventWithParams("create_library", bundle);
    }

    @Override
    public void changeViewerSetting() {
        Bundle bundle = new Bundle();
        // Numeric viewer settings are converted with String.valueOf, so every value in this bundle
        // is also a string.
        bundle.putString("theme", String.valueOf(settings.getViewerTheme()));
        bundle.putString("font", settings.getViewerFontFamily());
        bundle.putString("font_size", String.valueOf(settings.getViewerFontSize()));
        bundle.putString("line_height", String.valueOf(settings.getViewerLineHeight()));
        bundle.putString("brightness", String.valueOf(settings.getViewerSettingBrightness()));
        logEventWithParams("change_viewer_setting", bundle);
    }

    @Override
    public void changeBookDownloadState(String downloadState, long ebookNo) {
        Bundle bundle = new Bundle();
        bundle.putString("state", downloadState);
        logEventWithParams("change_book_download_state", bundle);
    }

    @Override
    public void viewerClick(String toWhere) {
        Bundle bundle = new Bundle();
        bundle.putString("to", toWhere);
        logEventWithParams("viewer_click", bundle);
    }

    @Override
    public void openBook(String fromWhere, long ebookNo) {
        Bundle bundle = new Bundle();
        bundle.putString("from", fromWhere);
        // The book number is sent as decimal text, so 42 becomes "42".
        bundle.putString("eBook_no", String.valueOf(ebookNo));
        logEventWithParams("open_the_book", bundle);
    }

    @Override
    public void mainClick(String toWhere) {
        Bundle bundle = new Bundle();
        bundle.putString("to", toWhere);
        logEventWithParams("main_click", bundle);
    }

    @Override
    public void deleteBook(String where) {
        Bundle bundle = new Bundle();
        // The location passed in is logged under library_name, the same key that createLibrary
        // uses.
        bundle.putString("library_name", where);
        logEventWithParams("delete_book", bundle);
    }
}
