/*
 * Supplies a TitleSource through ReaderModule.createRepository, fed by one untyped settings
 * provider. get() reads the provider on every call and passes the cast value to provideRepository,
 * which turns a null module result into a NullPointerException instead of returning it.
 */
package app.di4;

import app.actions.TitleSource;
import app.net.ReaderSettings;
import app.inject3.ScopedProvider;
import dagger.internal.Preconditions;

public final class ReaderRepositoryFactory implements ScopedProvider {

    private final ReaderModule module;

    private final javax.inject.Provider provider;

    public ReaderRepositoryFactory(ReaderModule module, javax.inject.Provider provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public TitleSource get() {
        // The result must be a ReaderSettings, or the cast throws ClassCastException.
        return provideRepository(module, (ReaderSettings) provider.get());
    }

    public static ReaderRepositoryFactory create(ReaderModule module, javax.inject.Provider provider) {
        return new ReaderRepositoryFactory(module, provider);
    }

    public static TitleSource provideRepository(
            ReaderModule instance, ReaderSettings config) {
        // createRepository builds a new TitleSource with new, so two get() calls never return the
        // same object.
        return (TitleSource) Preconditions.checkNotNullFromProvides(instance.createRepository(config));
    }
}
