package app.factory2;

import app.actions.StorageSource;
import app.net.ReaderSettings;

public final class RepositoryFactory implements g5.c_2 {

    private final FactoryModule module;
    private final b6.a_2 source;

    public RepositoryFactory(FactoryModule module, b6.a_2 source) {
        this.module = module;
        this.source = source;
    }

    public static RepositoryFactory create(FactoryModule module, b6.a_2 source) {
        return new RepositoryFactory(module, source);
    }

    /**
     * Static so it can be called without a factory instance. get() routes through it with the
     * settings taken from source.
     */
    public static StorageSource provideRepository(FactoryModule module, ReaderSettings source) {
        return (StorageSource) g5.f_2.e(module.newRepository(source));
    }

    @Override
    public StorageSource get() {
        // Settings are fetched from source on every call, so each get() builds a new repository.
        return provideRepository(module, (ReaderSettings) source.get());
    }
}
