/*
 * Supplies a new ToggleAction on every get() from an ActionContext and a ReaderSettings, each read
 * from its own provider, through AppModule.providePrefs.
 */
package app.di;

import app.actions.ToggleAction;
import app.action.ActionContext;
import app.net.ReaderSettings;

public final class PrefsProvider implements app.inject3.ScopedProvider {
    private final AppModule module;
    private final javax.inject.Provider dbProvider;
    private final javax.inject.Provider netProvider;

    public PrefsProvider(AppModule module, javax.inject.Provider dbProvider, javax.inject.Provider netProvider) {
        this.module = module;
        this.dbProvider = dbProvider;
        this.netProvider = netProvider;
    }

    public static PrefsProvider create(AppModule module, javax.inject.Provider dbProvider,
                                           javax.inject.Provider netProvider) {
        return new PrefsProvider(module, dbProvider, netProvider);
    }

    public static ToggleAction providePrefs(AppModule instance, ActionContext db,
                                            ReaderSettings net) {
        // checkNotNullFromProvides throws a NullPointerException if the module returns null.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.providePrefs(db, net));
    }

    @Override
    public ToggleAction get() {
        // dbProvider must yield an ActionContext and netProvider a ReaderSettings; being raw
        // Providers, a swap compiles and fails with ClassCastException here.
        return providePrefs(module, (ActionContext) dbProvider.get(),
                (ReaderSettings) netProvider.get());
    }
}
