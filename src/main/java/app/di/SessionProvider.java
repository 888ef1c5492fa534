/*
 * Supplies a new SetAutoSyncAction on every get(): it reads a ReaderSettings from its one provider
 * and hands it to AppModule.provideSession, whose result is checked for null.
 */
package app.di;

import app.actions.SetAutoSyncAction;
import app.net.ReaderSettings;

public final class SessionProvider implements app.inject3.ScopedProvider {
    private final AppModule module;
    private final javax.inject.Provider netProvider;

    public SessionProvider(AppModule module, javax.inject.Provider netProvider) {
        this.module = module;
        this.netProvider = netProvider;
    }

    public static SessionProvider create(AppModule module, javax.inject.Provider netProvider) {
        return new SessionProvider(module, netProvider);
    }

    public static SetAutoSyncAction provideSession(AppModule instance, ReaderSettings net) {
        // A null from the module becomes a NullPointerException here instead of reaching the
        // caller.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideSession(net));
    }

    @Override
    public SetAutoSyncAction get() {
        return provideSession(module, (ReaderSettings) netProvider.get());
    }
}
