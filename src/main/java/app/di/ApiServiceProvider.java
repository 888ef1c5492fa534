package app.di;

import app.store.ApiViewModelFactory;
import app.action.ActionContext;
import app.util.Availability;
import app.net.ViewStateSource;

/**
 * Builds a new ApiViewModelFactory on every get() from an ActionContext source, a ViewStateSource
 * source and an Availability source.
 */
public final class ApiServiceProvider implements app.inject3.ScopedProvider {
    private final AppModule module;
    private final javax.inject.Provider dbProvider;
    private final javax.inject.Provider netProvider;
    /**
     * Despite their names, netProvider supplies the ViewStateSource and netProvider2 the
     * Availability. Both have one declared type, so swapping them compiles and fails only at the
     * casts in get().
     */
    private final javax.inject.Provider netProvider2;

    public ApiServiceProvider(AppModule module, javax.inject.Provider dbProvider,
                                  javax.inject.Provider netProvider, javax.inject.Provider netProvider2) {
        this.module = module;
        this.dbProvider = dbProvider;
        this.netProvider = netProvider;
        this.netProvider2 = netProvider2;
    }

    public static ApiServiceProvider create(AppModule module, javax.inject.Provider dbProvider,
                                                javax.inject.Provider netProvider, javax.inject.Provider netProvider2) {
        return new ApiServiceProvider(module, dbProvider, netProvider, netProvider2);
    }

    public static ApiViewModelFactory provideApiService(AppModule instance, ActionContext db,
                                                    ViewStateSource db2, Availability net) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideApiService(db, db2, net));
    }

    @Override
    public ApiViewModelFactory get() {
        return provideApiService(module, (ActionContext) dbProvider.get(),
                (ViewStateSource) netProvider.get(), (Availability) netProvider2.get());
    }
}
