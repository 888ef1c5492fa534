/*
 * Supplies AccountRequest objects: get takes an ActionContext and a MenuActions from its two
 * providers and passes them to the module's newBookRepository through provideBookRepository.
 * provideBookRepository throws NullPointerException if the module returns null. No instance is
 * kept, so every get yields whatever the module builds at that moment.
 */
package app.factory;

import app.net.MenuActions;
import app.request2.AccountRequest;
import app.action.ActionContext;
import dagger.internal.Preconditions;
import app.inject3.ScopedProvider;
import javax.inject.Provider;

public final class RepositoryFactory implements ScopedProvider {
    private final FactoryModule factoryModule;

    private final Provider actionContextProvider;

    private final Provider menuActionsProvider;

    public RepositoryFactory(FactoryModule factoryModule, Provider actionContextProvider,
        Provider menuActionsProvider) {
        this.factoryModule = factoryModule;
        this.actionContextProvider = actionContextProvider;
        this.menuActionsProvider = menuActionsProvider;
    }

    @Override
    public AccountRequest get() {
        // The context is fetched before the menu actions because arguments are evaluated left to
        // right. Both casts rely on the raw providers being bound to exactly these types.
        return provideBookRepository(factoryModule, (ActionContext) actionContextProvider.get(), (MenuActions) menuActionsProvider.get());
    }

    public static RepositoryFactory create(FactoryModule factoryModule,
        Provider actionContextProvider, Provider menuActionsProvider) {
        return new RepositoryFactory(factoryModule, actionContextProvider, menuActionsProvider);
    }

    public static AccountRequest provideBookRepository(FactoryModule instance, ActionContext c,
        MenuActions api) {
        return (AccountRequest) Preconditions.checkNotNull(instance.newBookRepository(c, api));
    }
}
