package app.di;

import app.actions.SetAutoSyncAction;
import app.net.ReaderSettings;

/**
 * Builds a new SetAutoSyncAction on every get(). It reads the ReaderSettings source afresh each
 * time.
 */
public final class SessionProvider implements g5.c_2 {
    private final AppModule module;
    private final b6.a_2 netProvider;

    public SessionProvider(AppModule module, b6.a_2 netProvider) {
        this.module = module;
        this.netProvider = netProvider;
    }

    public static SessionProvider create(AppModule module, b6.a_2 netProvider) {
        return new SessionProvider(module, netProvider);
    }

    public static SetAutoSyncAction provideSession(AppModule instance, ReaderSettings net) {
        return g5.f_2.e(instance.provideSession(net));
    }

    @Override
    public SetAutoSyncAction get() {
        return provideSession(module, (ReaderSettings) netProvider.get());
    }
}
