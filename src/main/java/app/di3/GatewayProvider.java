package app.di3;

import app.net.SettingsStore;

import data.ApiDataSource;

/**
 * Every get() builds a new ApiDataSource from a SettingsStore fetched at call time.
 */
public final class GatewayProvider implements g5.c_2 {
  private final AppProvidersModule module;

  private final b6.a_2 gatewayFactoryProvider;

  public GatewayProvider(AppProvidersModule module,
      b6.a_2 gatewayFactoryProvider) {
    this.module = module;
    this.gatewayFactoryProvider = gatewayFactoryProvider;
  }

  public static GatewayProvider create(AppProvidersModule module,
      b6.a_2 gatewayFactoryProvider) {
    return new GatewayProvider(module, gatewayFactoryProvider);
  }

  public static ApiDataSource proxyProvideGateway(AppProvidersModule instance,
      SettingsStore gatewayFactory) {
    return (ApiDataSource) g5.f_2.e(instance.provideGateway(gatewayFactory));
  }

  @Override
  public ApiDataSource get() {
    // This cast fails if the provider passed to create() does not yield a SettingsStore.
    return proxyProvideGateway(module, (SettingsStore) gatewayFactoryProvider.get());
  }
}
