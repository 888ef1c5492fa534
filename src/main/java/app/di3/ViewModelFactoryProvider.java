/*
 * Exposes AppProvidersModule.provideViewModelFactory through the ScopedProvider interface. It
 * stores five upstream providers, and each get() asks every one of them for an instance in a fixed
 * order: ApiDataSource, HistoryRequest, SessionRequest, FlagAction, then SettingsRepository. It
 * then calls the module with them. The module builds a new MainViewModelFactory per call and
 * nothing here caches, so repeated get() calls produce separate factories. Whether the five
 * dependencies are shared depends entirely on the providers passed in.
 */
package app.di3;

import androidx.lifecycle.ViewModelProvider;

import app.action.FlagAction;
import app.request2.HistoryRequest;
import app.request2.SessionRequest;

import data.ApiDataSource;
import app.data.SettingsRepository;

public final class ViewModelFactoryProvider implements app.inject3.ScopedProvider {
  private final AppProvidersModule module;

  private final javax.inject.Provider gatewayProvider;

  private final javax.inject.Provider repositoryProvider;

  private final javax.inject.Provider dataStoreProvider;

  private final javax.inject.Provider coordinatorProvider;

  private final javax.inject.Provider actionContextProvider;

  /**
   * Field names follow the module's parameter names rather than the types: gatewayProvider must
   * yield an ApiDataSource and actionContextProvider a SettingsRepository. A mismatch only
   * surfaces as a ClassCastException when get() runs.
   */
  public ViewModelFactoryProvider(AppProvidersModule module,
      javax.inject.Provider gatewayProvider, javax.inject.Provider repositoryProvider,
      javax.inject.Provider dataStoreProvider, javax.inject.Provider coordinatorProvider,
      javax.inject.Provider actionContextProvider) {
    this.module = module;
    this.gatewayProvider = gatewayProvider;
    this.repositoryProvider = repositoryProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.coordinatorProvider = coordinatorProvider;
    this.actionContextProvider = actionContextProvider;
  }

  public static ViewModelFactoryProvider create(AppProvidersModule module,
      javax.inject.Provider gatewayProvider, javax.inject.Provider repositoryProvider,
      javax.inject.Provider dataStoreProvider, javax.inject.Provider coordinatorProvider,
      javax.inject.Provider actionContextProvider) {
    return new ViewModelFactoryProvider(module, gatewayProvider, repositoryProvider, dataStoreProvider, coordinatorProvider, actionContextProvider);
  }

  /**
   * Static entry that calls the module method and passes its result through Preconditions.checkNotNullFromProvides before
   * returning it.
   */
  public static ViewModelProvider.Factory proxyProvideViewModelFactory(
      AppProvidersModule instance, ApiDataSource gateway, HistoryRequest repository,
      SessionRequest dataStore, FlagAction coordinator, SettingsRepository actionContext) {
    return (ViewModelProvider.Factory) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideViewModelFactory(gateway, repository, dataStore, coordinator, actionContext));
  }

  @Override
  public ViewModelProvider.Factory get() {
    // Each of the five providers is invoked once per call, so any provider that builds new objects
    // also does so on every get().
    return proxyProvideViewModelFactory(module, (ApiDataSource) gatewayProvider.get(), (HistoryRequest) repositoryProvider.get(), (SessionRequest) dataStoreProvider.get(), (FlagAction) coordinatorProvider.get(), (SettingsRepository) actionContextProvider.get());
  }
}
