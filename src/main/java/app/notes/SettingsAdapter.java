/*
 * Implements SettingsStore by splitting work between two collaborators. The Single-returning
 * methods observeState, mapPage and mapSearch forward to RequestApi calls. Keyword, enabled flag
 * and file path are written to or read from DatabaseHelper. Nothing is cached here, so getKeyword
 * reflects whatever DatabaseHelper holds at call time.
 */
package app.notes;

import app.library.db.DatabaseHelper;
import app.net.SettingsStore;
import model.EpisodeSort;
import model.Tag;
import network.RequestApi;
import io.reactivex.Single;

public class SettingsAdapter implements SettingsStore {

    private RequestApi primarySource;
    private DatabaseHelper settingsStore;

    public SettingsAdapter(
            RequestApi primarySource,
            DatabaseHelper settingsStore
    ) {
        this.primarySource = primarySource;
        this.settingsStore = settingsStore;
    }


    @Override
    public Single observeState() {
        return primarySource.fetchHome();
    }

    @Override
    public void setKeyword(String keyword) {
        settingsStore.setKeyword(keyword);
    }

    @Override
    public String getKeyword() {
        return settingsStore.getKeyword();
    }

    @Override
    public void setEnabled(boolean enabled) {
        settingsStore.setEnabled(enabled);
    }

    @Override
    public void setFilePath(String filePath) {
        settingsStore.setFilePath(filePath);
    }

    @Override
    public Single mapPage(final Tag page) {
        return primarySource.submitComment(page);
    }

    @Override
    public Single mapSearch(EpisodeSort search) {
        return primarySource.submitOrder(search);
    }
}
