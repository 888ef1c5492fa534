package app.di3;

import app.net.MenuActions;
import app.request2.SessionRequest;

import app.action.ActionContext;

/**
 * Every get() builds a new SessionRequest from freshly fetched dependencies.
 */
public final class DataStoreProvider implements g5.c_2 {
  private final AppProvidersModule module;

  private final b6.a_2 gatewayProvider;

  private final b6.a_2 repositoryProvider;

  public DataStoreProvider(AppProvidersModule module, b6.a_2 gatewayProvider,
      b6.a_2 repositoryProvider) {
    this.module = module;
    this.gatewayProvider = gatewayProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static DataStoreProvider create(AppProvidersModule module,
      b6.a_2 gatewayProvider,
      b6.a_2 repositoryProvider) {
    return new DataStoreProvider(module, gatewayProvider, repositoryProvider);
  }

  public static SessionRequest proxyProvideDataStore(AppProvidersModule instance,
      ActionContext gateway, MenuActions repository) {
    return (SessionRequest) g5.f_2.e(instance.provideDataStore(gateway, repository));
  }

  @Override
  public SessionRequest get() {
    // If the two providers are passed to create() in the wrong order, both casts fail here with a
    // ClassCastException.
    return proxyProvideDataStore(module, (ActionContext) gatewayProvider.get(), (MenuActions) repositoryProvider.get());
  }
}
