/*
 * Supplies a new StoragePathAction on every get() by reading a ReaderSettings and a Context from
 * two providers and passing both to AppModule.provideCache. Nothing is cached, so each get() asks
 * both providers again.
 */
package app.di;

import android.content.Context;

import app.actions.StoragePathAction;
import app.net.ReaderSettings;

public final class CacheProvider implements app.inject3.ScopedProvider {
    private final AppModule module;
    private final javax.inject.Provider netProvider;
    private final javax.inject.Provider contextProvider;

    public CacheProvider(AppModule module, javax.inject.Provider netProvider,
                             javax.inject.Provider contextProvider) {
        this.module = module;
        this.netProvider = netProvider;
        this.contextProvider = contextProvider;
    }

    public static CacheProvider create(AppModule module, javax.inject.Provider netProvider,
                                           javax.inject.Provider contextProvider) {
        return new CacheProvider(module, netProvider, contextProvider);
    }

    public static StoragePathAction provideCache(AppModule instance, ReaderSettings net,
                                                 Context db) {
        // checkNotNullFromProvides throws a NullPointerException if the module returns null.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideCache(net, db));
    }

    @Override
    public StoragePathAction get() {
        // The raw providers are cast here, so a provider of the wrong type fails with
        // ClassCastException only when get() runs.
        return provideCache(module, (ReaderSettings) netProvider.get(),
                (Context) contextProvider.get());
    }
}
