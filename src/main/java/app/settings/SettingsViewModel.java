/*
 * Backs a settings screen with LiveData. The constructor reads stored settings into five toggles
 * and a storage label, then subscribes to a refresh result and to a fetched item whose name drives
 * the app version label. Each save method toggles its LiveData first and then passes the value
 * read back from it to its writer action. Storage methods call the storage action with a path key
 * and update the label and a warning. Every Rx subscription goes into one CompositeDisposable that
 * is disposed in onCleared.
 */
package app.settings;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.nortavia.arabook.BaseApplication;

import model.NamedItem;
import model.ReaderSettings;

import app.res.StringIds;

import app.base.ActionResult;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import app.util.PendingLiveData;
import app.util.ToggleLiveData;

import app.actions.RefreshAction;
import app.actions.SetAutoSyncAction;
import app.actions.SetDarkModeAction;
import app.actions.SetNotificationsAction;
import app.actions.SetWifiOnlyAction;
import app.actions.ShelfSource;
import app.actions.StoragePathAction;
import app.actions.ToggleAction;

import app.store.ApiViewModelFactory;

public class SettingsViewModel extends ViewModel {
    private final ShelfSource prefs;
    private final ToggleLiveData firstOption = new ToggleLiveData();
    private final ToggleLiveData secondOption = new ToggleLiveData();
    private final ToggleLiveData thirdOption = new ToggleLiveData();
    private final ToggleLiveData fourthOption = new ToggleLiveData();
    private final ToggleLiveData nightMode = new ToggleLiveData();
    private final MutableLiveData storageLabel = new MutableLiveData();
    private final MutableLiveData appLabel = new MutableLiveData();
    private final PendingLiveData storageWarning = new PendingLiveData();
    private final RefreshAction loader;
    /**
     * Holds every subscription made here so that onCleared can cancel all of them at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final SetDarkModeAction firstWriter;
    private final SetNotificationsAction secondWriter;
    private final SetWifiOnlyAction thirdWriter;
    private final SetAutoSyncAction nightWriter;
    private final ToggleAction fourthWriter;
    private final StoragePathAction storageReader;
    private final ApiViewModelFactory settingsSource;

    private final BaseApplication.ResourceHelper resources;

    public SettingsViewModel(BaseApplication.ResourceHelper resources, ShelfSource dao, RefreshAction loader,
                             SetDarkModeAction firstWriter, SetNotificationsAction secondWriter, SetWifiOnlyAction thirdWriter,
                             SetAutoSyncAction nightWriter, ToggleAction fourthWriter, StoragePathAction storageReader,
                             ApiViewModelFactory settingsSource) {
        this.resources = resources;
        this.prefs = dao;
        this.loader = loader;
        this.firstWriter = firstWriter;
        this.secondWriter = secondWriter;
        this.thirdWriter = thirdWriter;
        this.nightWriter = nightWriter;
        this.fourthWriter = fourthWriter;
        this.storageReader = storageReader;
        this.settingsSource = settingsSource;

        // Order matters: loadSettings fills every LiveData synchronously before observeSettings
        // subscribes to the fetched item.
        loadSettings();
        observeSettings();
    }

    private void onFourthResult(ActionResult result) {
        // A failed result leaves fourthOption at the value read from stored settings; only a
        // success overwrites it, with data cast to Boolean.
        if (result.success)
            fourthOption.setValue((Boolean) result.data);
    }

    // Shows the app version, marked when it matches the fetched one
    private void showAppLabel(ActionResult result) {
        // Example: if appVersion is A and the fetched name is also A, the label is A followed by
        // the up-to-date string in parentheses; if the fetched name is B, it becomes A (B). A
        // failed result leaves the label unset.
        if (result.success) {
            if (BaseApplication.appVersion.equals(((NamedItem) result.data).name))
                appLabel.setValue(String.format("%s (%s)", BaseApplication.appVersion, resources.getString(StringIds.up_to_date)));
            else{
                appLabel.setValue(String.format("%s (%s)", BaseApplication.appVersion, ((NamedItem) result.data).name));
            }
        }
    }

    /**
     * Used where a call's outcome is not needed, so the subscription still runs and is tracked for
     * disposal.
     */
    private static void ignoreResult(ActionResult result) {
    }

    private void observeSettings() {
        // Passes null as the load argument; the result arrives through showAppLabel.
        Disposable subscription = settingsSource.load(null).subscribe(SettingsViewModel.this::showAppLabel);
        disposables.add(subscription);
    }

    public void saveThirdOption() {
        // Toggling before reading means the writer receives the new value rather than the old one.
        thirdOption.toggle();
        thirdWriter.apply((Boolean) thirdOption.getValue());
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposing stops pending subscriptions, so no callback sets LiveData after the ViewModel
        // is cleared.
        disposables.dispose();
    }

    public LiveData getAppLabel() {
        return appLabel;
    }

    public LiveData getFourthOption() {
        return fourthOption;
    }

    public LiveData getFirstOption() {
        return firstOption;
    }

    public LiveData getSecondOption() {
        return secondOption;
    }

    public LiveData getStorageLabel() {
        return storageLabel;
    }

    public LiveData getFifthOption() {
        return nightMode;
    }

    public LiveData getThirdOption() {
        return thirdOption;
    }

    public void loadSettings() {
        ReaderSettings settings = prefs.apply(null);
        firstOption.setValue(settings.hasCover);
        secondOption.setValue(settings.hasSpine);
        thirdOption.setValue(settings.isRead);
        fourthOption.setValue(settings.isHidden);
        nightMode.setValue(settings.isLocked);
        // Only the exact key storage_inner selects the internal label, and any other label shows
        // external. The label must be non-null because equals is called on it.
        if (settings.label.equals("storage_inner"))
            storageLabel.setValue(resources.getString(StringIds.storage_internal));
        else
            storageLabel.setValue(resources.getString(StringIds.storage_external));
        // The refresh result may later replace fourthOption through onFourthResult.
        Disposable subscription = loader.execute(null).subscribe(SettingsViewModel.this::onFourthResult);
        disposables.add(subscription);
    }

    // Falls back to the internal label when external storage can't be selected
    public void refreshStorageState() {
        if (!storageReader.apply("storage_external").success)
            storageLabel.setValue(resources.getString(StringIds.storage_internal));
        else {
            storageLabel.setValue(resources.getString(StringIds.storage_external));
            // The warning is posted only when switching to external storage succeeds.
            storageWarning.setValue(resources.getString(StringIds.storage_changed));
        }
    }

    public void selectInternalStorage() {
        // The action's result is ignored, and the internal label is shown either way.
        storageReader.apply("storage_inner");
        storageLabel.setValue(resources.getString(StringIds.storage_internal));
    }

    public LiveData getStorageWarning() {
        return storageWarning;
    }

    public void saveFourthOption() {
        fourthOption.toggle();
        // Unlike the other writers, this one returns a stream. Its result is discarded, but the
        // subscription is kept so that it is disposed with the ViewModel.
        Disposable subscription = fourthWriter.execute((Boolean) fourthOption.getValue()).subscribe(SettingsViewModel::ignoreResult);
        disposables.add(subscription);
    }

    public void saveFirstOption() {
        firstOption.toggle();
        boolean enabled = (Boolean) firstOption.getValue();
        firstWriter.apply(enabled);
        // Applies the new value as the process-wide default night mode: true gives MODE_NIGHT_YES,
        // and false gives MODE_NIGHT_NO.
        if (enabled)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    public void saveSecondOption() {
        secondOption.toggle();
        secondWriter.apply((Boolean) secondOption.getValue());
    }

    public void saveNightMode() {
        nightMode.toggle();
        boolean enabled = (Boolean) nightMode.getValue();
        // The value is only passed to nightWriter; unlike saveFirstOption, no theme change is made
        // here.
        nightWriter.apply(enabled);
    }
}
