/*
 * Supplies an InfoRequest built by PresenterFactory.createHelper, with get() pulling its two
 * dependencies from providers on each call. Despite their names, configProvider must yield an
 * ActionContext and repoProvider a MenuActions, or the casts throw ClassCastException.
 */
package app.inject;

import dagger.internal.Preconditions;

import app.net.MenuActions;
import app.request2.InfoRequest;
import app.action.ActionContext;

import app.inject3.ScopedProvider;

import javax.inject.Provider;

public final class HelperFactoryProvider implements ScopedProvider {
    private final PresenterFactory factory;
    private final Provider configProvider;
    private final Provider repoProvider;

    public HelperFactoryProvider(PresenterFactory factory, Provider configProvider, Provider repoProvider) {
        this.factory = factory;
        this.configProvider = configProvider;
        this.repoProvider = repoProvider;
    }

    public static HelperFactoryProvider create(PresenterFactory factory, Provider configProvider, Provider repoProvider) {
        return new HelperFactoryProvider(factory, configProvider, repoProvider);
    }

    public static InfoRequest provideHelper(PresenterFactory factory, ActionContext actionContext, MenuActions menuActions) {
        // A null from createHelper fails here with a NullPointerException instead of reaching
        // callers.
        return (InfoRequest) Preconditions.checkNotNull(
                factory.createHelper(actionContext, menuActions));
    }

    @Override
    public InfoRequest get() {
        return provideHelper(factory, (ActionContext) configProvider.get(),
                (MenuActions) repoProvider.get());
    }
}
