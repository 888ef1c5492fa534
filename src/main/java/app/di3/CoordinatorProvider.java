package app.di3;

import app.action.FlagAction;
import app.net.ActionFactory;

import app.action.ActionContext;

/**
 * Every get() builds a new FlagAction from freshly fetched dependencies.
 */
public final class CoordinatorProvider implements g5.c_2 {
  private final AppProvidersModule module;

  private final b6.a_2 gatewayProvider;

  private final b6.a_2 repositoryProvider;

  public CoordinatorProvider(AppProvidersModule module,
      b6.a_2 gatewayProvider,
      b6.a_2 repositoryProvider) {
    this.module = module;
    this.gatewayProvider = gatewayProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static CoordinatorProvider create(AppProvidersModule module,
      b6.a_2 gatewayProvider,
      b6.a_2 repositoryProvider) {
    return new CoordinatorProvider(module, gatewayProvider, repositoryProvider);
  }

  public static FlagAction proxyProvideCoordinator(AppProvidersModule instance,
      ActionContext gateway, ActionFactory repository) {
    return (FlagAction) g5.f_2.e(instance.provideCoordinator(gateway, repository));
  }

  @Override
  public FlagAction get() {
    // If the two providers are passed to create() in the wrong order, both casts fail here with a
    // ClassCastException.
    return proxyProvideCoordinator(module, (ActionContext) gatewayProvider.get(), (ActionFactory) repositoryProvider.get());
  }
}
