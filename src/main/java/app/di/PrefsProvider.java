package app.di;

import app.actions.ToggleAction;
import app.action.ActionContext;
import app.net.ReaderSettings;

/**
 * Builds a new ToggleAction on every get() from an ActionContext source and a ReaderSettings
 * source.
 */
public final class PrefsProvider implements g5.c_2 {
    private final AppModule module;
    private final b6.a_2 dbProvider;
    private final b6.a_2 netProvider;

    public PrefsProvider(AppModule module, b6.a_2 dbProvider, b6.a_2 netProvider) {
        this.module = module;
        this.dbProvider = dbProvider;
        this.netProvider = netProvider;
    }

    public static PrefsProvider create(AppModule module, b6.a_2 dbProvider,
                                           b6.a_2 netProvider) {
        return new PrefsProvider(module, dbProvider, netProvider);
    }

    public static ToggleAction providePrefs(AppModule instance, ActionContext db,
                                            ReaderSettings net) {
        return g5.f_2.e(instance.providePrefs(db, net));
    }

    @Override
    public ToggleAction get() {
        // Both sources are read afresh on each call. One wired to the wrong type fails here with a
        // ClassCastException.
        return providePrefs(module, (ActionContext) dbProvider.get(),
                (ReaderSettings) netProvider.get());
    }
}
