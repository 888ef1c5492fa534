/*
 * Exposes AppProvidersModule.provideGateway through the ScopedProvider interface. Each get() pulls
 * a SettingsStore from the stored provider and returns a new ApiDataSource built from it, with no
 * caching.
 */
package app.di3;

import app.net.SettingsStore;

import data.ApiDataSource;

public final class GatewayProvider implements app.inject3.ScopedProvider {
  private final AppProvidersModule module;

  private final javax.inject.Provider gatewayFactoryProvider;

  public GatewayProvider(AppProvidersModule module,
      javax.inject.Provider gatewayFactoryProvider) {
    this.module = module;
    this.gatewayFactoryProvider = gatewayFactoryProvider;
  }

  public static GatewayProvider create(AppProvidersModule module,
      javax.inject.Provider gatewayFactoryProvider) {
    return new GatewayProvider(module, gatewayFactoryProvider);
  }

  public static ApiDataSource proxyProvideGateway(AppProvidersModule instance,
      SettingsStore gatewayFactory) {
    // checkNotNullFromProvides throws instead of letting a null ApiDataSource escape.
    return (ApiDataSource) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideGateway(gatewayFactory));
  }

  @Override
  public ApiDataSource get() {
    return proxyProvideGateway(module, (SettingsStore) gatewayFactoryProvider.get());
  }
}
