/*
 * Supplies DefaultRequest objects: each get pulls an ActionContext and a MenuActions from the
 * stored providers and hands them to the module's newShelfRepository through
 * provideShelfRepository. The result passes through checkNotNull, so a module that returns null
 * fails here with NullPointerException.
 */
package app.factory;

import app.net.MenuActions;
import app.request2.DefaultRequest;
import app.action.ActionContext;
import dagger.internal.Preconditions;
import app.inject3.ScopedProvider;
import javax.inject.Provider;

public final class ShelfRepositoryFactory implements ScopedProvider {
    private final FactoryModule factoryModule;

    private final Provider actionContextProvider;

    private final Provider menuActionsProvider;

    public ShelfRepositoryFactory(FactoryModule factoryModule, Provider actionContextProvider,
        Provider menuActionsProvider) {
        this.factoryModule = factoryModule;
        this.actionContextProvider = actionContextProvider;
        this.menuActionsProvider = menuActionsProvider;
    }

    @Override
    public DefaultRequest get() {
        // The providers are raw, so the compiler cannot check these two casts. A wrong binding
        // shows up only as a ClassCastException when get runs.
        return provideShelfRepository(factoryModule, (ActionContext) actionContextProvider.get(), (MenuActions) menuActionsProvider.get());
    }

    public static ShelfRepositoryFactory create(FactoryModule factoryModule,
        Provider actionContextProvider, Provider menuActionsProvider) {
        return new ShelfRepositoryFactory(factoryModule, actionContextProvider, menuActionsProvider);
    }

    public static DefaultRequest provideShelfRepository(FactoryModule instance, ActionContext c,
        MenuActions api) {
        return (DefaultRequest) Preconditions.checkNotNull(instance.newShelfRepository(c, api));
    }
}
