/*
 * Supplies LoadPagesUseCase objects. get pulls an ActionContext, a StateSource and a MenuActions
 * from three providers and hands them to the module's newReaderUseCase through the static
 * provideReaderUseCase, which refuses a null result with NullPointerException. All three providers
 * are asked on every get. create is a plain wrapper over the constructor.
 */
package app.factory;

import app.net.MenuActions;
import app.net.StateSource;
import app.usecase.LoadPagesUseCase;
import app.action.ActionContext;
import dagger.internal.Preconditions;
import app.inject3.ScopedProvider;
import javax.inject.Provider;

public final class ReaderUseCaseFactory implements ScopedProvider {
    private final FactoryModule factoryModule;

    private final Provider actionContextProvider;

    private final Provider stateSourceProvider;

    private final Provider menuActionsProvider;

    public ReaderUseCaseFactory(FactoryModule factoryModule, Provider actionContextProvider,
        Provider stateSourceProvider, Provider menuActionsProvider) {
        this.factoryModule = factoryModule;
        this.actionContextProvider = actionContextProvider;
        this.stateSourceProvider = stateSourceProvider;
        this.menuActionsProvider = menuActionsProvider;
    }

    @Override
    public LoadPagesUseCase get() {
        // Java evaluates arguments left to right, so the providers are queried in the order
        // context, state source, menu actions. Each cast throws ClassCastException if its provider
        // is bound to another type.
        return provideReaderUseCase(factoryModule, (ActionContext) actionContextProvider.get(), (StateSource) stateSourceProvider.get(), (MenuActions) menuActionsProvider.get());
    }

    public static ReaderUseCaseFactory create(FactoryModule factoryModule,
        Provider actionContextProvider, Provider stateSourceProvider,
        Provider menuActionsProvider) {
        return new ReaderUseCaseFactory(factoryModule, actionContextProvider, stateSourceProvider, menuActionsProvider);
    }

    public static LoadPagesUseCase provideReaderUseCase(FactoryModule instance, ActionContext c,
        StateSource api, MenuActions a) {
        return (LoadPagesUseCase) Preconditions.checkNotNull(instance.newReaderUseCase(c, api, a));
    }
}
