package app.library.db;

import android.content.Context;

import app.session.PreferenceStore;

/**
 * The app settings as the library, settings and network code read them (also named Config and
 * ReaderPreferences by its callers). It is not an SQLite helper: every value lives in the same
 * default preferences as PreferenceStore, under its keys where one exists.
 */
public class DatabaseHelper extends PreferenceStore {

	public DatabaseHelper(Context context) {
		super(context);
	}

	/** The auth token of the signed-in user. */
	public String getKeyword() {
		return getPlMobileToken();
	}

	public void setKeyword(String token) {
		setPlMobileToken(token);
	}

	public void setEnabled(boolean loggedIn) {
		setLoggedIn(loggedIn);
	}

	public void setFilePath(String path) {
		setLocalDirectory(path);
	}

	/** The download folder. */
	public void setFontName(String directory) {
		setContentDownloadDirectory(directory);
	}

	/** The storage choice: "storage_inner" or "storage_external". */
	public void setTheme(String storage) {
		setStorageSetting(storage);
	}

	public String getLabel() {
		return getSettingStorage();
	}

	public boolean hasCover() {
		return isSettingUseDarkTheme();
	}

	public void setNightMode(boolean dark) {
		putBoolean2("setting_use_dark_theme", dark);
	}

	/** Push notices, the flag the server also keeps. */
	public boolean isFullscreen() {
		return isPushRecv();
	}

	public void setFullscreen(boolean push) {
		setPushRecv(push);
	}

	public boolean isHidden() {
		return isPushRecv();
	}

	public void setJustify(boolean push) {
		setPushRecv(push);
	}

	/** Downloads over Wi-Fi only, the reverse of setting_use_network. */
	public boolean isRead() {
		return !isSettingUseNetwork();
	}

	public void setHyphenate(boolean wifiOnly) {
		setSettingUseNetwork(!wifiOnly);
	}

	public boolean isLocked() {
		return isReadingProgressAutoSync();
	}

	public void setBold(boolean autoSync) {
		setReadingProgressAutoSync(autoSync);
	}

	/** The library menu entry last chosen: shelf type code, id and title. */
	public int getAnimationCode() {
		return getToolbarItemType();
	}

	public void setAnimationCode(int type) {
		setToolbarItemType(type);
	}

	public int getAnimationId() {
		return getToolbarCategoryCode();
	}

	public void setAnimationId(int id) {
		setToolbarCategoryCode(id);
	}

	public String getAnimationTitle() {
		return preferences.getString("toolbar_title", null);
	}

	public void setAnimationTitle(String title) {
		setToolbarTitle(title);
	}

	/** The library view options: grid or list, read or unread books, and the sort. */
	public int getMarginCurrent() {
		return preferences.getInt("library_view_option", 0);
	}

	public void setMarginCurrent(int value) {
		putInt2("library_view_option", value);
	}

	public boolean getMarginFinished() {
		return preferences.getBoolean("library_show_finished", false);
	}

	public void setMarginFinished(boolean value) {
		putBoolean2("library_show_finished", value);
	}

	public int getMarginTotal() {
		return preferences.getInt("library_sort_option", 0);
	}

	public void setMarginTotal(int value) {
		putInt2("library_sort_option", value);
	}

	/** The series list options. */
	public int getMarginX() {
		return preferences.getInt("series_view_option", 0);
	}

	public void setMarginX(int value) {
		putInt2("series_view_option", value);
	}

	public int getMarginY() {
		return preferences.getInt("series_sort_option", 0);
	}

	public void setMarginY(int value) {
		putInt2("series_sort_option", value);
	}

	/** The purchase list filter: page option and sort option. */
	public int getLayoutStart() {
		return preferences.getInt("purchase_filter_page", 0);
	}

	public void setLayoutStart(int value) {
		putInt2("purchase_filter_page", value);
	}

	public int getLayoutEnd() {
		return preferences.getInt("purchase_filter_sort", 4);
	}

	public void setLayoutEnd(int value) {
		putInt2("purchase_filter_sort", value);
	}
}
