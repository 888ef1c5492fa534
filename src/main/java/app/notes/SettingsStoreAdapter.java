/*
 * Implements ReaderSettings by translating between model objects and single-field getters and
 * setters on DatabaseHelper. Range, Progress, Point2 and BookRecord are split into fields on write
 * and rebuilt as new objects on read. The pairs are setLayout with getLayout, setMargin with
 * getMargin, setMargins with getMargins, and setAnimationType with getAnimation. Because getters
 * return fresh objects on every call, changing a returned object does not change stored settings
 * until the matching setter runs.
 */
package app.notes;

import app.library.db.DatabaseHelper;
import app.net.ReaderSettings;
import model.BookRecord;
import model.Point2;
import model.Progress;
import model.Range;
import model.ShelfType;
import network.RequestApi;
import io.reactivex.Single;

/**
 * Values are read and written field by field in DatabaseHelper, so composite values are not
 * stored in one step. Only observeTheme and observeFullscreen touch the network.
 */
public class SettingsStoreAdapter implements ReaderSettings {

    private final DatabaseHelper settingsStore;
    private final RequestApi source;

    public SettingsStoreAdapter(DatabaseHelper settingsStore, RequestApi source) {
        this.settingsStore = settingsStore;
        this.source = source;
    }


    @Override
    public void setLayout(final Range layout) {
        // start is written before end, so a failure on the second call leaves only start updated.
        settingsStore.setLayoutStart(layout.start);
        settingsStore.setLayoutEnd(layout.end);
    }

    @Override
    public void setFontName(String fontName) {
        settingsStore.setFontName(fontName);
    }

    @Override
    public model.ReaderSettings getFontSettings() {
        // A new model.ReaderSettings is built from six separately stored values on every call.
        model.ReaderSettings settings = new model.ReaderSettings();
        settings.hasCover = settingsStore.hasCover();
        settings.hasSpine = settingsStore.isFullscreen();
        settings.isRead = settingsStore.isRead();
        settings.isLocked = settingsStore.isLocked();
        settings.isHidden = settingsStore.isHidden();
        settings.label = settingsStore.getLabel();
        return settings;
    }

    @Override
    public void setTheme(String theme) {
        settingsStore.setTheme(theme);
    }

    @Override
    public Single observeTheme() {
        return source.fetchFavorites();
    }

    @Override
    public void setNightMode(boolean nightMode) {
        settingsStore.setNightMode(nightMode);
    }

    @Override
    public BookRecord getAnimation() {
        BookRecord record = new BookRecord();
        // The type is rebuilt from the stored code through ShelfType.fromCode, mirroring
        // setAnimationType, which stores type.getCode().
        record.type = ShelfType.fromCode(settingsStore.getAnimationCode());
        record.id = settingsStore.getAnimationId();
        record.title = settingsStore.getAnimationTitle();
        return record;
    }

    @Override
    public boolean isFullscreen() {
        return settingsStore.isFullscreen();
    }

    @Override
    public Range getLayout() {
        Range layout = new Range();
        layout.start = settingsStore.getLayoutStart();
        layout.end = settingsStore.getLayoutEnd();
        return layout;
    }

    @Override
    public Single observeFullscreen(boolean fullscreen) {
        // The flag is stored locally before the network Single is returned, so the local value
        // changes even if that Single is never subscribed or fails.
        settingsStore.setFullscreen(fullscreen);
        return source.setNotificationsEnabled(fullscreen);
    }

    @Override
    public void setMargin(final Progress margin) {
        settingsStore.setMarginCurrent(margin.current);
        settingsStore.setMarginFinished(margin.finished);
        settingsStore.setMarginTotal(margin.total);
    }

    @Override
    public void setAnimationType(BookRecord type) {
        settingsStore.setAnimationId(type.id);
        // type.type must be non-null because getCode is called on it; a null type throws after the
        // id has already been stored.
        settingsStore.setAnimationCode(type.type.getCode());
        settingsStore.setAnimationTitle(type.title);
    }

    @Override
    public Point2 getMargins() {
        Point2 point2 = new Point2();
        // Reads the x and y fields, which are stored apart from the current, finished and total
        // fields used by getMargin.
        point2.x = settingsStore.getMarginX();
        point2.y = settingsStore.getMarginY();
        return point2;
    }

    @Override
    public Progress getMargin() {
        Progress progress = new Progress();
        progress.current = settingsStore.getMarginCurrent();
        progress.finished = settingsStore.getMarginFinished();
        progress.total = settingsStore.getMarginTotal();

        return progress;
    }

    @Override
    public void setMargins(final Point2 margin) {
        settingsStore.setMarginX(margin.x);
        settingsStore.setMarginY(margin.y);
    }

    @Override
    public void setBold(boolean bold) {
        settingsStore.setBold(bold);
    }

    @Override
    public void setJustify(boolean justify) {
        settingsStore.setJustify(justify);
    }

    @Override
    public void setHyphenate(boolean hyphenate) {
        settingsStore.setHyphenate(hyphenate);
    }
}
