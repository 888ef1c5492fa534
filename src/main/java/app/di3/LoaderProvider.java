/*
 * Exposes AppProvidersModule.provideLoader through the ScopedProvider interface by pairing an
 * ActionContext with a SettingsStore. The field named repositoryProvider must supply a
 * SettingsStore, because get() casts its result to that type.
 */
package app.di3;

import app.net.SettingsStore;

import app.action.ActionContext;

import app.data.SettingsRepository;

/**
 * Every get() builds a new SettingsRepository from freshly fetched dependencies.
 */
public final class LoaderProvider implements app.inject3.ScopedProvider {
  private final AppProvidersModule module;

  private final javax.inject.Provider gatewayProvider;

  private final javax.inject.Provider repositoryProvider;

  public LoaderProvider(AppProvidersModule module,
      javax.inject.Provider gatewayProvider,
      javax.inject.Provider repositoryProvider) {
    this.module = module;
    this.gatewayProvider = gatewayProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static LoaderProvider create(AppProvidersModule module,
      javax.inject.Provider gatewayProvider,
      javax.inject.Provider repositoryProvider) {
    return new LoaderProvider(module, gatewayProvider, repositoryProvider);
  }

  public static SettingsRepository proxyProvideLoader(AppProvidersModule instance,
      ActionContext gateway, SettingsStore repository) {
    // checkNotNullFromProvides throws if the module returns null, so get() never hands out null.
    return (SettingsRepository) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideLoader(gateway, repository));
  }

  @Override
  public SettingsRepository get() {
    // The raw provider results are cast here, so a provider bound to the wrong type fails with
    // ClassCastException.
    return proxyProvideLoader(module, (ActionContext) gatewayProvider.get(), (SettingsStore) repositoryProvider.get());
  }
}
