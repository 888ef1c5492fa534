package app.di;

import app.actions.ShelfSource;
import app.net.ReaderSettings;

/**
 * Builds a new ShelfSource on every get(). It reads the ReaderSettings source afresh each time.
 */
public final class RepositoryProvider implements g5.c_2 {
    private final AppModule module;
    private final b6.a_2 netProvider;

    public RepositoryProvider(AppModule module, b6.a_2 netProvider) {
        this.module = module;
        this.netProvider = netProvider;
    }

    public static RepositoryProvider create(AppModule module, b6.a_2 netProvider) {
        return new RepositoryProvider(module, netProvider);
    }

    public static ShelfSource provideRepository(AppModule instance, ReaderSettings net) {
        return g5.f_2.e(instance.provideRepository(net));
    }

    @Override
    public ShelfSource get() {
        // A source of the wrong type fails here with a ClassCastException.
        return provideRepository(module, (ReaderSettings) netProvider.get());
    }
}
