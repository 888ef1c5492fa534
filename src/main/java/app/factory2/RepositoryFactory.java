/*
 * Supplies StorageSource instances: each get() fetches ReaderSettings from the given provider and
 * asks FactoryModule.newRepository for a new repository. The static provideRepository passes the
 * result through Dagger's checkNotNullFromProvides, which throws if the module returns null.
 */
package app.factory2;

import app.actions.StorageSource;
import app.net.ReaderSettings;

public final class RepositoryFactory implements app.inject3.ScopedProvider {

    private final FactoryModule module;
    private final javax.inject.Provider source;

    public RepositoryFactory(FactoryModule module, javax.inject.Provider source) {
        this.module = module;
        this.source = source;
    }

    public static RepositoryFactory create(FactoryModule module, javax.inject.Provider source) {
        return new RepositoryFactory(module, source);
    }

    public static StorageSource provideRepository(FactoryModule module, ReaderSettings source) {
        return (StorageSource) dagger.internal.Preconditions.checkNotNullFromProvides(module.newRepository(source));
    }

    @Override
    public StorageSource get() {
        return provideRepository(module, (ReaderSettings) source.get());
    }
}
