/*
 * Factory that holds the settings screen's dependencies and builds a SettingsViewModel from them
 * on demand, passing each one straight to its constructor in the same order.
 */
package app.settings;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.nortavia.arabook.BaseApplication;

import app.actions.RefreshAction;
import app.actions.SetAutoSyncAction;
import app.actions.SetDarkModeAction;
import app.actions.SetNotificationsAction;
import app.actions.SetWifiOnlyAction;
import app.actions.ShelfSource;
import app.actions.StoragePathAction;
import app.actions.ToggleAction;

import app.store.ApiViewModelFactory;

public class SettingsViewModelFactory implements ViewModelProvider.Factory {
    private final BaseApplication.ResourceHelper resources;
    private final ShelfSource prefs;
    private final RefreshAction loader;

    private final SetDarkModeAction firstWriter;
    private final SetNotificationsAction secondWriter;
    private final SetWifiOnlyAction thirdWriter;
    private final SetAutoSyncAction nightWriter;
    private final ToggleAction fourthWriter;
    private final StoragePathAction storageReader;
    private final ApiViewModelFactory settingsSource;

    /**
     * Stores the references only; nothing is called until create, so every ViewModel built
     * receives these same instances.
     */
    public SettingsViewModelFactory(BaseApplication.ResourceHelper resources, ShelfSource prefs,
                                    RefreshAction loader, SetDarkModeAction firstWriter,
                                    SetNotificationsAction secondWriter, SetWifiOnlyAction thirdWriter,
                                    SetAutoSyncAction nightWriter, ToggleAction fourthWriter,
                                    StoragePathAction storageReader, ApiViewModelFactory settingsSource) {
        this.resources = resources;
        this.prefs = prefs;
        this.loader = loader;
        this.firstWriter = firstWriter;
        this.secondWriter = secondWriter;
        this.thirdWriter = thirdWriter;
        this.nightWriter = nightWriter;
        this.fourthWriter = fourthWriter;
        this.storageReader = storageReader;
        this.settingsSource = settingsSource;
    }

    /**
     * modelClass is ignored: a new SettingsViewModel is built on every call and cast unchecked to
     * T, so asking for another ViewModel type fails with ClassCastException where the caller uses
     * the result. Each new instance reads settings and starts its subscriptions at once, as its
     * constructor does.
     */
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        //noinspection unchecked
        return (T) new SettingsViewModel(resources, prefs, loader, firstWriter, secondWriter, thirdWriter, nightWriter, fourthWriter, storageReader, settingsSource);
    }
}
