/*
 * Supplies FilterRequest objects by feeding an ActionContext and a MenuActions into the module's
 * newSeriesRepository. Both values are fetched fresh from two providers on each get.
 * provideSeriesRepository rejects a null result with NullPointerException.
 */
package app.factory;

import app.net.MenuActions;
import app.request2.FilterRequest;
import app.action.ActionContext;
import dagger.internal.Preconditions;
import app.inject3.ScopedProvider;
import javax.inject.Provider;

public final class SeriesRepositoryFactory implements ScopedProvider {
    private final FactoryModule factoryModule;

    private final Provider actionContextProvider;

    private final Provider menuActionsProvider;

    public SeriesRepositoryFactory(FactoryModule factoryModule, Provider actionContextProvider,
        Provider menuActionsProvider) {
        this.factoryModule = factoryModule;
        this.actionContextProvider = actionContextProvider;
        this.menuActionsProvider = menuActionsProvider;
    }

    @Override
    public FilterRequest get() {
        return provideSeriesRepository(factoryModule, (ActionContext) actionContextProvider.get(), (MenuActions) menuActionsProvider.get());
    }

    public static SeriesRepositoryFactory create(FactoryModule factoryModule,
        Provider actionContextProvider, Provider menuActionsProvider) {
        return new SeriesRepositoryFactory(factoryModule, actionContextProvider, menuActionsProvider);
    }

    public static FilterRequest provideSeriesRepository(FactoryModule instance, ActionContext c,
        MenuActions api) {
        // Static and free of state, so it works with any FactoryModule instance passed in, not
        // only the one a factory holds. The cast follows the checkNotNull call, which has already
        // failed if the module returned null.
        return (FilterRequest) Preconditions.checkNotNull(instance.newSeriesRepository(c, api));
    }
}
