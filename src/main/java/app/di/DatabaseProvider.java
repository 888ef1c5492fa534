/*
 * Supplies a new RefreshAction on every get() from an ActionContext and a ReaderSettings, each
 * read from its own provider, through AppModule.provideDatabase.
 */
package app.di;

import app.actions.RefreshAction;
import app.action.ActionContext;
import app.net.ReaderSettings;

public final class DatabaseProvider implements app.inject3.ScopedProvider {
    private final AppModule module;
    private final javax.inject.Provider dbProvider;
    private final javax.inject.Provider netProvider;

    public DatabaseProvider(AppModule module, javax.inject.Provider dbProvider, javax.inject.Provider netProvider) {
        this.module = module;
        this.dbProvider = dbProvider;
        this.netProvider = netProvider;
    }

    public static DatabaseProvider create(AppModule module, javax.inject.Provider dbProvider,
                                              javax.inject.Provider netProvider) {
        return new DatabaseProvider(module, dbProvider, netProvider);
    }

    public static RefreshAction provideDatabase(AppModule instance, ActionContext db,
                                                ReaderSettings net) {
        // checkNotNullFromProvides throws a NullPointerException if the module returns null.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideDatabase(db, net));
    }

    @Override
    public RefreshAction get() {
        // dbProvider must yield an ActionContext and netProvider a ReaderSettings; both are raw
        // Providers, so a swap compiles and fails with ClassCastException at these casts.
        return provideDatabase(module, (ActionContext) dbProvider.get(),
                (ReaderSettings) netProvider.get());
    }
}
