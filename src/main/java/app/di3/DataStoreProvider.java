/*
 * Exposes AppProvidersModule.provideDataStore through the ScopedProvider interface. It stores an
 * ActionContext provider and a MenuActions provider, and each get() pulls one of each before
 * calling the module. Nothing is cached here, and the module method always builds a new
 * SessionRequest.
 */
package app.di3;

import app.net.MenuActions;
import app.request2.SessionRequest;

import app.action.ActionContext;

public final class DataStoreProvider implements app.inject3.ScopedProvider {
  private final AppProvidersModule module;

  private final javax.inject.Provider gatewayProvider;

  private final javax.inject.Provider repositoryProvider;

  public DataStoreProvider(AppProvidersModule module, javax.inject.Provider gatewayProvider,
      javax.inject.Provider repositoryProvider) {
    this.module = module;
    this.gatewayProvider = gatewayProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static DataStoreProvider create(AppProvidersModule module,
      javax.inject.Provider gatewayProvider,
      javax.inject.Provider repositoryProvider) {
    return new DataStoreProvider(module, gatewayProvider, repositoryProvider);
  }

  public static SessionRequest proxyProvideDataStore(AppProvidersModule instance,
      ActionContext gateway, MenuActions repository) {
    // checkNotNullFromProvides throws if the module returns null, so get() never hands out null.
    return (SessionRequest) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideDataStore(gateway, repository));
  }

  @Override
  public SessionRequest get() {
    // Both raw providers are cast at this point, so a provider bound to the wrong type fails here
    // with ClassCastException.
    return proxyProvideDataStore(module, (ActionContext) gatewayProvider.get(), (MenuActions) repositoryProvider.get());
  }
}
