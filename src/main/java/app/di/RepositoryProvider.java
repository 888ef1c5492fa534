/*
 * Supplies a new ShelfSource on every get(): it reads a ReaderSettings from its one provider and
 * hands it to AppModule.provideRepository, whose result is checked for null.
 */
package app.di;

import app.actions.ShelfSource;
import app.net.ReaderSettings;

public final class RepositoryProvider implements app.inject3.ScopedProvider {
    private final AppModule module;
    private final javax.inject.Provider netProvider;

    public RepositoryProvider(AppModule module, javax.inject.Provider netProvider) {
        this.module = module;
        this.netProvider = netProvider;
    }

    public static RepositoryProvider create(AppModule module, javax.inject.Provider netProvider) {
        return new RepositoryProvider(module, netProvider);
    }

    public static ShelfSource provideRepository(AppModule instance, ReaderSettings net) {
        // A null from the module becomes a NullPointerException here instead of reaching the
        // caller.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideRepository(net));
    }

    @Override
    public ShelfSource get() {
        return provideRepository(module, (ReaderSettings) netProvider.get());
    }
}
