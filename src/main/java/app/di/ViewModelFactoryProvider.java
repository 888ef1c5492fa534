package app.di;

import androidx.lifecycle.a0_2;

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

/**
 * Builds a new settings view-model factory on every get(). It reads one value from each of the ten
 * sources at that moment and caches nothing.
 */
public final class ViewModelFactoryProvider implements g5.c_2 {
    private final AppModule module;
    private final b6.a_2 applicationProvider;
    private final b6.a_2 repositoryProvider;
    private final b6.a_2 databaseProvider;
    private final b6.a_2 profileProvider;
    private final b6.a_2 settingsProvider;
    private final b6.a_2 configProvider;
    private final b6.a_2 sessionProvider;
    private final b6.a_2 prefsProvider;
    private final b6.a_2 cacheProvider;
    private final b6.a_2 apiProvider;

    /**
     * The sources are only stored here. None of them is read until get() is called.
     */
    public ViewModelFactoryProvider(AppModule module,
                                        b6.a_2 applicationProvider, b6.a_2 repositoryProvider,
                                        b6.a_2 databaseProvider, b6.a_2 profileProvider,
                                        b6.a_2 settingsProvider, b6.a_2 configProvider,
                                        b6.a_2 sessionProvider, b6.a_2 prefsProvider,
                                        b6.a_2 cacheProvider, b6.a_2 apiProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.repositoryProvider = repositoryProvider;
        this.databaseProvider = databaseProvider;
        this.profileProvider = profileProvider;
        this.settingsProvider = settingsProvider;
        this.configProvider = configProvider;
        this.sessionProvider = sessionProvider;
        this.prefsProvider = prefsProvider;
        this.cacheProvider = cacheProvider;
        this.apiProvider = apiProvider;
    }

    /**
     * All ten sources share one declared type, so swapping two arguments still compiles. The
     * mistake shows up only as a ClassCastException inside get().
     */
    public static ViewModelFactoryProvider create(AppModule module,
                                                        b6.a_2 applicationProvider, b6.a_2 repositoryProvider,
                                                        b6.a_2 databaseProvider, b6.a_2 profileProvider,
                                                        b6.a_2 settingsProvider, b6.a_2 configProvider,
                                                        b6.a_2 sessionProvider, b6.a_2 prefsProvider,
                                                        b6.a_2 cacheProvider, b6.a_2 apiProvider) {
        return new ViewModelFactoryProvider(module, applicationProvider, repositoryProvider,
                databaseProvider, profileProvider, settingsProvider, configProvider, sessionProvider, prefsProvider, cacheProvider, apiProvider);
    }

    /**
     * Builds the factory from values already resolved, with no provider instance needed.
     */
    public static a0_2.b_2 provideViewModelFactory(AppModule instance,
                                                   BaseApplication.ResourceHelper appInfo, ShelfSource repository, RefreshAction database, SetDarkModeAction vmProfile,
                                                   SetNotificationsAction vmSettings, SetWifiOnlyAction vmConfig, SetAutoSyncAction vmSession,
                                                   ToggleAction vmPrefs, StoragePathAction vmCache, ApiViewModelFactory api) {
        return g5.f_2.e(instance.createViewModelFactory(appInfo, repository, database, vmProfile, vmSettings,
                vmConfig, vmSession, vmPrefs, vmCache, api));
    }

    @Override
    public a0_2.b_2 get() {
        // Each value is cast to the type its position expects. A source wired to the wrong type
        // fails here, when get() runs, not at construction.
        return provideViewModelFactory(module, (BaseApplication.ResourceHelper) applicationProvider.get(),
                (ShelfSource) repositoryProvider.get(), (RefreshAction) databaseProvider.get(), (SetDarkModeAction) profileProvider.get(),
                (SetNotificationsAction) settingsProvider.get(), (SetWifiOnlyAction) configProvider.get(),
                (SetAutoSyncAction) sessionProvider.get(), (ToggleAction) prefsProvider.get(),
                (StoragePathAction) cacheProvider.get(), (ApiViewModelFactory) apiProvider.get());
    }
}
