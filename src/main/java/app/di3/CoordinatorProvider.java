/*
 * Exposes AppProvidersModule.provideCoordinator through the ScopedProvider interface. Construction
 * only stores the module and two upstream providers. Each get() pulls an ActionContext and an
 * ActionFactory, calls the module and rejects a null result. Nothing is cached here, and the
 * module method always builds a new FlagAction.
 */
package app.di3;

import app.action.FlagAction;
import app.net.ActionFactory;

import app.action.ActionContext;

public final class CoordinatorProvider implements app.inject3.ScopedProvider {
  private final AppProvidersModule module;

  private final javax.inject.Provider gatewayProvider;

  private final javax.inject.Provider repositoryProvider;

  public CoordinatorProvider(AppProvidersModule module,
      javax.inject.Provider gatewayProvider,
      javax.inject.Provider repositoryProvider) {
    this.module = module;
    this.gatewayProvider = gatewayProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static CoordinatorProvider create(AppProvidersModule module,
      javax.inject.Provider gatewayProvider,
      javax.inject.Provider repositoryProvider) {
    return new CoordinatorProvider(module, gatewayProvider, repositoryProvider);
  }

  public static FlagAction proxyProvideCoordinator(AppProvidersModule instance,
      ActionContext gateway, ActionFactory repository) {
    // checkNotNullFromProvides throws if the module returns null, so callers never receive a null
    // FlagAction.
    return (FlagAction) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideCoordinator(gateway, repository));
  }

  @Override
  public FlagAction get() {
    // The raw Provider fields return Object, hence the casts; a provider bound to the wrong type
    // fails here with ClassCastException.
    return proxyProvideCoordinator(module, (ActionContext) gatewayProvider.get(), (ActionFactory) repositoryProvider.get());
  }
}
