package app.di;

import app.actions.RefreshAction;
import app.action.ActionContext;
import app.net.ReaderSettings;

/**
 * Builds a new RefreshAction on every get() from an ActionContext source and a ReaderSettings
 * source.
 */
public final class DatabaseProvider implements g5.c_2 {
    private final AppModule module;
    private final b6.a_2 dbProvider;
    private final b6.a_2 netProvider;

    public DatabaseProvider(AppModule module, b6.a_2 dbProvider, b6.a_2 netProvider) {
        this.module = module;
        this.dbProvider = dbProvider;
        this.netProvider = netProvider;
    }

    /**
     * dbProvider comes before netProvider. Both have one declared type, so a swap compiles and
     * fails only at the casts in get().
     */
    public static DatabaseProvider create(AppModule module, b6.a_2 dbProvider,
                                              b6.a_2 netProvider) {
        return new DatabaseProvider(module, dbProvider, netProvider);
    }

    public static RefreshAction provideDatabase(AppModule instance, ActionContext db,
                                                ReaderSettings net) {
        return g5.f_2.e(instance.provideDatabase(db, net));
    }

    @Override
    public RefreshAction get() {
        return provideDatabase(module, (ActionContext) dbProvider.get(),
                (ReaderSettings) netProvider.get());
    }
}
