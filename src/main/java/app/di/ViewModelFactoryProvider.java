/*
 * Assembles a ViewModelProvider.Factory on each get(). It pulls one object from each of ten
 * providers (the app's ResourceHelper, a ShelfSource, seven actions and an ApiViewModelFactory)
 * and casts each to its expected type. It then hands them to AppModule.createViewModelFactory
 * through the static provideViewModelFactory, which rejects a null result. The only state is the
 * module and the providers fixed at construction. Because every provider is a raw
 * javax.inject.Provider, the wiring order is checked only at run time.
 */
package app.di;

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

public final class ViewModelFactoryProvider implements app.inject3.ScopedProvider {
    private final AppModule module;
    /**
     * Fields are declared, assigned and read in the same order as the parameters of
     * createViewModelFactory; each must yield the type it is cast to in get().
     */
    private final javax.inject.Provider applicationProvider;
    private final javax.inject.Provider repositoryProvider;
    private final javax.inject.Provider databaseProvider;
    private final javax.inject.Provider profileProvider;
    private final javax.inject.Provider settingsProvider;
    private final javax.inject.Provider configProvider;
    private final javax.inject.Provider sessionProvider;
    private final javax.inject.Provider prefsProvider;
    private final javax.inject.Provider cacheProvider;
    private final javax.inject.Provider apiProvider;

    public ViewModelFactoryProvider(AppModule module,
                                        javax.inject.Provider applicationProvider, javax.inject.Provider repositoryProvider,
                                        javax.inject.Provider databaseProvider, javax.inject.Provider profileProvider,
                                        javax.inject.Provider settingsProvider, javax.inject.Provider configProvider,
                                        javax.inject.Provider sessionProvider, javax.inject.Provider prefsProvider,
                                        javax.inject.Provider cacheProvider, javax.inject.Provider apiProvider) {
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
     * Takes the same eleven arguments in the same order as the constructor and only forwards them,
     * so both signatures must change together.
     */
    public static ViewModelFactoryProvider create(AppModule module,
                                                        javax.inject.Provider applicationProvider, javax.inject.Provider repositoryProvider,
                                                        javax.inject.Provider databaseProvider, javax.inject.Provider profileProvider,
                                                        javax.inject.Provider settingsProvider, javax.inject.Provider configProvider,
                                                        javax.inject.Provider sessionProvider, javax.inject.Provider prefsProvider,
                                                        javax.inject.Provider cacheProvider, javax.inject.Provider apiProvider) {
        return new ViewModelFactoryProvider(module, applicationProvider, repositoryProvider,
                databaseProvider, profileProvider, settingsProvider, configProvider, sessionProvider, prefsProvider, cacheProvider, apiProvider);
    }

    /**
     * Callable without a provider instance; checkNotNullFromProvides throws a NullPointerException
     * if the module returns null.
     */
    public static ViewModelProvider.Factory provideViewModelFactory(AppModule instance,
                                                   BaseApplication.ResourceHelper appInfo, ShelfSource repository, RefreshAction database, SetDarkModeAction vmProfile,
                                                   SetNotificationsAction vmSettings, SetWifiOnlyAction vmConfig, SetAutoSyncAction vmSession,
                                                   ToggleAction vmPrefs, StoragePathAction vmCache, ApiViewModelFactory api) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createViewModelFactory(appInfo, repository, database, vmProfile, vmSettings,
                vmConfig, vmSession, vmPrefs, vmCache, api));
    }

    @Override
    public ViewModelProvider.Factory get() {
        // All ten get() calls run on every call, left to right, so a failing provider stops
        // assembly before the module is reached. Example: if the profile and settings providers
        // were passed to create in swapped order, profileProvider.get() would return a
        // SetNotificationsAction and the SetDarkModeAction cast would throw ClassCastException.
        // Whether the arguments are fresh objects depends on the providers passed in.
        return provideViewModelFactory(module, (BaseApplication.ResourceHelper) applicationProvider.get(),
                (ShelfSource) repositoryProvider.get(), (RefreshAction) databaseProvider.get(), (SetDarkModeAction) profileProvider.get(),
                (SetNotificationsAction) settingsProvider.get(), (SetWifiOnlyAction) configProvider.get(),
                (SetAutoSyncAction) sessionProvider.get(), (ToggleAction) prefsProvider.get(),
                (StoragePathAction) cacheProvider.get(), (ApiViewModelFactory) apiProvider.get());
    }
}
