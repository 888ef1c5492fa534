/*
 * Exposes AppProvidersModule.provideRepository through the ScopedProvider interface. Each get()
 * pulls an ActionContext and a MenuActions instance (the latter from the field named
 * dataStoreProvider) and builds a HistoryRequest, with no caching here.
 */
package app.di3;

import app.net.MenuActions;
import app.request2.HistoryRequest;

import app.action.ActionContext;

public final class RepositoryProvider implements app.inject3.ScopedProvider {
  private final AppProvidersModule module;

  private final javax.inject.Provider gatewayProvider;

  private final javax.inject.Provider dataStoreProvider;

  public RepositoryProvider(AppProvidersModule module,
      javax.inject.Provider gatewayProvider,
      javax.inject.Provider dataStoreProvider) {
    this.module = module;
    this.gatewayProvider = gatewayProvider;
    this.dataStoreProvider = dataStoreProvider;
  }

  public static RepositoryProvider create(AppProvidersModule module,
      javax.inject.Provider gatewayProvider,
      javax.inject.Provider dataStoreProvider) {
    return new RepositoryProvider(module, gatewayProvider, dataStoreProvider);
  }

  public static HistoryRequest proxyProvideRepository(AppProvidersModule instance,
      ActionContext gateway, MenuActions dataStore) {
    // checkNotNullFromProvides throws if the module returns null, so get() never hands out null.
    return (HistoryRequest) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideRepository(gateway, dataStore));
  }

  @Override
  public HistoryRequest get() {
    // Casting raw provider results means a provider bound to the wrong type fails here with
    // ClassCastException.
    return proxyProvideRepository(module, (ActionContext) gatewayProvider.get(), (MenuActions) dataStoreProvider.get());
  }
}
