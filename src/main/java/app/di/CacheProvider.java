package app.di;

import android.content.Context;

import app.actions.StoragePathAction;
import app.net.ReaderSettings;

/**
 * Builds a new StoragePathAction on every get() from a ReaderSettings source and a Context source.
 */
public final class CacheProvider implements g5.c_2 {
    private final AppModule module;
    private final b6.a_2 netProvider;
    private final b6.a_2 contextProvider;

    /**
     * The settings source comes first and the context second, matching AppModule.provideCache. A
     * swap compiles and fails only at the casts in get().
     */
    public CacheProvider(AppModule module, b6.a_2 netProvider,
                             b6.a_2 contextProvider) {
        this.module = module;
        this.netProvider = netProvider;
        this.contextProvider = contextProvider;
    }

    public static CacheProvider create(AppModule module, b6.a_2 netProvider,
                                           b6.a_2 contextProvider) {
        return new CacheProvider(module, netProvider, contextProvider);
    }

    public static StoragePathAction provideCache(AppModule instance, ReaderSettings net,
                                                 Context db) {
        return g5.f_2.e(instance.provideCache(net, db));
    }

    @Override
    public StoragePathAction get() {
        return provideCache(module, (ReaderSettings) netProvider.get(),
                (Context) contextProvider.get());
    }
}
