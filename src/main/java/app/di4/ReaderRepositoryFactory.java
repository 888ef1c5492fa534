package app.di4;

import app.actions.TitleSource;
import app.net.SourceConfig;
import app.inject3.c_2;
import app.inject3.f_2;

/**
 * Builds a new TitleSource on every get(); only the module and the provider are kept between
 * calls.
 */
public final class ReaderRepositoryFactory implements c_2 {

    private final ReaderModule module;

    private final b6.a_2 provider;

    public ReaderRepositoryFactory(ReaderModule module, b6.a_2 provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public TitleSource get() {
        // The result must be a SourceConfig, or the cast throws ClassCastException.
        return provideRepository(module, (SourceConfig) provider.get());
    }

    public static ReaderRepositoryFactory create(ReaderModule module, b6.a_2 provider) {
        return new ReaderRepositoryFactory(module, provider);
    }

    public static TitleSource provideRepository(
            ReaderModule instance, SourceConfig config) {
        return (TitleSource) f_2.e(instance.createRepository(config));
    }
}
