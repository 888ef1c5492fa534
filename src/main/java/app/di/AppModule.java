/*
 * Factory methods that each build one new object from their arguments: seven actions and a
 * ShelfSource from a ReaderSettings (some also from an ActionContext or a Context), an
 * ApiViewModelFactory from three sources, and a SettingsViewModelFactory that takes ten of these
 * built objects. The module keeps no state and caches nothing, so every call constructs a new
 * instance. The provider classes in app.di call these methods from their get() and check each
 * result for null.
 */
package app.di;

import android.content.Context;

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
import app.action.ActionContext;
import app.util.Availability;
import app.net.ReaderSettings;
import app.net.ViewStateSource;
import app.settings.SettingsViewModelFactory;

public class AppModule {
    /**
     * Parameter names such as database and vmProfile are kept as they are; go by the types, which
     * are forwarded to SettingsViewModelFactory in declaration order.
     */
    public ViewModelProvider.Factory createViewModelFactory(BaseApplication.ResourceHelper appInfo, ShelfSource repository,
                                         RefreshAction database, SetDarkModeAction vmProfile,
                                         SetNotificationsAction vmSettings, SetWifiOnlyAction vmConfig,
                                         SetAutoSyncAction vmSession, ToggleAction vmPrefs,
                                         StoragePathAction vmCache, ApiViewModelFactory api) {
        return new SettingsViewModelFactory(appInfo, repository, database, vmProfile, vmSettings,
                vmConfig, vmSession, vmPrefs, vmCache, api);
    }

    public ShelfSource provideRepository(ReaderSettings net) {
        return new ShelfSource(net);
    }

    /**
     * ActionContext and ViewStateSource arrive as db and db2, and the Availability as net.
     */
    public ApiViewModelFactory provideApiService(ActionContext db, ViewStateSource db2, Availability net) {
        return new ApiViewModelFactory(db, db2, net);
    }

    public RefreshAction provideDatabase(ActionContext db, ReaderSettings net) {
        return new RefreshAction(db, net);
    }

    /**
     * The ReaderSettings comes first and the Context second, the same order in which
     * CacheProvider.get() supplies them.
     */
    public StoragePathAction provideCache(ReaderSettings net, Context db) {
        return new StoragePathAction(net, db);
    }

    public ToggleAction providePrefs(ActionContext db, ReaderSettings net) {
        return new ToggleAction(db, net);
    }

    public SetDarkModeAction provideProfile(ReaderSettings net) {
        return new SetDarkModeAction(net);
    }

    public SetNotificationsAction provideSettings(ReaderSettings net) {
        return new SetNotificationsAction(net);
    }

    public SetAutoSyncAction provideSession(ReaderSettings net) {
        return new SetAutoSyncAction(net);
    }

    public SetWifiOnlyAction provideConfig(ReaderSettings net) {
        return new SetWifiOnlyAction(net);
    }
}
