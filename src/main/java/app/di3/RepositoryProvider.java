package app.di3;

import app.net.MenuActions;
import app.request2.HistoryRequest;

import app.action.ActionContext;

/**
 * Every get() builds a new HistoryRequest from freshly fetched dependencies.
 */
public final class RepositoryProvider implements g5.c_2 {
  private final AppProvidersModule module;

  private final b6.a_2 gatewayProvider;

  private final b6.a_2 dataStoreProvider;

  public RepositoryProvider(AppProvidersModule module,
      b6.a_2 gatewayProvider,
      b6.a_2 dataStoreProvider) {
    this.module = module;
    this.gatewayProvider = gatewayProvider;
    this.dataStoreProvider = dataStoreProvider;
  }

  public static RepositoryProvider create(AppProvidersModule module,
      b6.a_2 gatewayProvider,
      b6.a_2 dataStoreProvider) {
    return new RepositoryProvider(module, gatewayProvider, dataStoreProvider);
  }

  public static HistoryRequest proxyProvideRepository(AppProvidersModule instance,
      ActionContext gateway, MenuActions dataStore) {
    return (HistoryRequest) g5.f_2.e(instance.provideRepository(gateway, dataStore));
  }

  @Override
  public HistoryRequest get() {
    // If the two providers are passed to create() in the wrong order, both casts fail here with a
    // ClassCastException.
    return proxyProvideRepository(module, (ActionContext) gatewayProvider.get(), (MenuActions) dataStoreProvider.get());
  }
}
