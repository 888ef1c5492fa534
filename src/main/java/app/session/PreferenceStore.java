/*
 * Reads and writes app settings in the context's default SharedPreferences, pairing setters and
 * getters by key. Setters go through the protected put helpers, each of which opens an editor,
 * writes one value and applies it. Getters read straight from the preferences and fall back to a
 * literal default when a key is absent. Keys are plain string literals, so a setter and its getter
 * stay linked only by matching spelling and type.
 */
package app.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceStore {

	/**
	 * Null default for the content download directory: getContentDownloadDirectory returns null
	 * until a value is stored.
	 */
	private static final String defaultDirectory = null;

	protected SharedPreferences preferences;

	public PreferenceStore(Context context) {
		// Uses the package-default preferences file, so values written here are visible to any
		// other code in the app that calls getDefaultSharedPreferences.
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public boolean isViewerRotationEnabled() {
		// Rotation reads as true when never set; setViewerRotation writes the same key.
		return preferences.getBoolean("viewer_setting_rotation", true);
	}

	public int getViewerTheme() {
		return preferences.getInt("viewer_setting_theme", 0);
	}

	/**
	 * apply updates the in-memory values at once and writes to disk in the background. A getter
	 * called right after sees the new value, but no write result or error is reported.
	 */
	protected void putFloat2(String key, float value) {
		preferences.edit().putFloat(key, value).apply();
	}

	protected void putInt2(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	protected void putString2(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	/**
	 * A key must always be written and read with the same type. Reading a key stored as another
	 * type throws ClassCastException from SharedPreferences.
	 */
	protected void putBoolean2(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	/**
	 * Each setter makes its own edit and apply, so setting several values in a row issues several
	 * separate commits, not one batch.
	 */
	public void setAutoLogin(boolean value) {
		putBoolean2("auto_login", value);
	}

	public void setDeviceId(String value) {
		putString2("device_id", value);
	}

	public void setContentDownloadDirectory(String value) {
		putString2("content_download_directory", value);
	}

	public void setDrawerMenuExpandedCategoryLibrary(boolean value) {
		putBoolean2("drawer_menu_expended_category_library", value);
	}

	public void setDrawerMenuExpandedMyLibrary(boolean value) {
		putBoolean2("drawer_menu_expended_my_library", value);
	}

	public void setDrawerMenuExpandedReadingProgress(boolean value) {
		putBoolean2("drawer_menu_expanded_reading_progress", value);
	}

	public void setFirebaseToken(String value) {
		putString2("firebase_token", value);
	}

	public void setLoggedIn(boolean value) {
		putBoolean2("is_logged_in", value);
	}

	public void setLocalDirectory(String value) {
		putString2("local_directory", value);
	}

	public void setPendingIntentCall(String value) {
		putString2("pending_intent_call", value);
	}

	public void setPlMobileToken(String value) {
		putString2("pl_mobile_token", value);
	}

	public void setPlUserAuthId(String value) {
		putString2("pl_user_auth_id", value);
	}

	public void setPlUserId(String value) {
		putString2("pl_user_id", value);
	}

	public void setPlUserPassword(String value) {
		putString2("pl_user_password", value);
	}

	public void setPushCall(String value) {
		putString2("push_call", value);
	}

	public void setPushRecv(boolean value) {
		putBoolean2("push_recv", value);
	}

	public void setReadingProgressAutoSync(boolean value) {
		putBoolean2("reading_progress_auto_sync", value);
	}

	public void setSettingUseNetwork(boolean value) {
		putBoolean2("setting_use_network", value);
	}

	public void setStorageSetting(String value) {
		putString2("setting_storage", value);
	}

	public void setSplashPopupBlockDate(String value) {
		putString2("splash_popup_block_date", value);
	}

	public void setToolbarCategoryCode(int value) {
		putInt2("toolbar_category_code", value);
	}

	public void setToolbarItemType(int value) {
		putInt2("toolbar_item_type", value);
	}

	public void setToolbarTitle(String value) {
		putString2("toolbar_title", value);
	}

	public boolean isAutoLogin() {
		return preferences.getBoolean("auto_login", false);
	}

	public void setViewerBrightness(int value) {
		putInt2("viewer_setting_brightness", value);
	}

	public String getDeviceId() {

		return preferences.getString("device_id", "");
	}

	public void setViewerFontFamily(String value) {
		putString2("viewer_setting_font_family", value);
	}

	public String getContentDownloadDirectory() {

		// Passing defaultDirectory, which is null, as the default means an unset directory comes
		// back as null. Callers must handle null before using the result as a path.
		return preferences.getString("content_download_directory", defaultDirectory);
	}

	public void setViewerFontSize(float value) {
		putFloat2("viewer_setting_font_size", value);
	}

	public boolean isLoggedIn() {

		return preferences.getBoolean("is_logged_in", false);
	}

	public void setViewerHighlightDefaultColor(int value) {
		putInt2("viewer_setting_highlight_default_color", value);
	}

	public String getPendingIntentCall() {
		return preferences.getString("pending_intent_call", "");
	}

	public void setViewerLineHeight(float value) {
		putFloat2("viewer_setting_line_height", value);
	}

	public String getPlBeforeUserId() {
		return preferences.getString("pl_before_user_id", "");
	}

	public void setViewerRotation(boolean value) {
		putBoolean2("viewer_setting_rotation", value);
	}

	public String getPlMobileToken() {
		return preferences.getString("pl_mobile_token", "");
	}

	public void setViewerTheme(int value) {
		putInt2("viewer_setting_theme", value);
	}

	public String getPlUserAuthId() {
		return preferences.getString("pl_user_auth_id", "");
	}

	public String getPlUserId() {

		return preferences.getString("pl_user_id", "");
	}

	public String getPlUserPassword() {
		return preferences.getString("pl_user_password", "");
	}

	public String getPurchaseBooksViewOptionType() {
		return preferences.getString("purchase_books_view_option_type", "show_thumbnail");
	}

	public String getPushCall() {
		return preferences.getString("push_call", "");
	}

	public boolean isPushRecv() {
		return preferences.getBoolean("push_recv", false);
	}

	public boolean isReadingProgressAutoSync() {
		return preferences.getBoolean("reading_progress_auto_sync", true);
	}

	public String getSettingStorage() {
		// Falls back to storage_inner until setStorageSetting stores a value.
		return preferences.getString("setting_storage", "storage_inner");
	}

	public boolean isSettingUseDarkTheme() {
		return preferences.getBoolean("setting_use_dark_theme", false);
	}

	public boolean isSettingUseNetwork() {
		return preferences.getBoolean("setting_use_network", false);
	}

	public boolean isShowRecentReadBook() {
		return preferences.getBoolean("show_recent_read_book", true);
	}

	public String getSplashPopupBlockDate() {
		return preferences.getString("splash_popup_block_date", "1971-07-15");
	}

	public int getToolbarCategoryCode() {
		// Returns -1 while unset; setToolbarCategoryCode stores the int under the same key.
		return preferences.getInt("toolbar_category_code", -1);
	}

	public int getToolbarItemType() {
		return preferences.getInt("toolbar_item_type", 1);
	}

	/**
	 * Like the category code, brightness reads -1 until setViewerBrightness stores a value.
	 */
	public int getViewerSettingBrightness() {
		return preferences.getInt("viewer_setting_brightness", -1);
	}

	public String getViewerFontFamily() {
		return preferences.getString("viewer_setting_font_family", "none");
	}

	public float getViewerFontSize() {

		// Stored with putFloat by setViewerFontSize; an unset size reads as 1.2.
		return preferences.getFloat("viewer_setting_font_size", 1.2F);
	}

	public int getViewerHighlightDefaultColor() {
		// Returns this fixed int until setViewerHighlightDefaultColor has run. After that, the
		// stored int is read back exactly as written.
		return preferences.getInt("viewer_setting_highlight_default_color", 1726470269);
	}

	public float getViewerLineHeight() {
		// Line height defaults to 1.0 and, like the font size, must only ever be written as a
		// float.
		return preferences.getFloat("viewer_setting_line_height", 1.0F);
	}

}
