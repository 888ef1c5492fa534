package app.di3;

import androidx.lifecycle.ViewModelProvider;

import app.action.FlagAction;
import app.request2.HistoryRequest;
import app.request2.SessionRequest;

import data.ApiDataSource;
import data.SqliteEpubRepository;

/**
 * Every get() builds a new factory. It asks each of the five providers for a value at that moment,
 * so nothing is cached here.
 */
public final class ViewModelFactoryProvider implements g5.c_2 {
  private final AppProvidersModule module;

  private final b6.a_2 gatewayProvider;

  private final b6.a_2 repositoryProvider;

  private final b6.a_2 dataStoreProvider;

  private final b6.a_2 coordinatorProvider;

  private final b6.a_2 actionContextProvider;

  public ViewModelFactoryProvider(AppProvidersModule module,
      b6.a_2 gatewayProvider, b6.a_2 repositoryProvider,
      b6.a_2 dataStoreProvider, b6.a_2 coordinatorProvider,
      b6.a_2 actionContextProvider) {
    this.module = module;
    this.gatewayProvider = gatewayProvider;
    this.repositoryProvider = repositoryProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.coordinatorProvider = coordinatorProvider;
    this.actionContextProvider = actionContextProvider;
  }

  public static ViewModelFactoryProvider create(AppProvidersModule module,
      b6.a_2 gatewayProvider, b6.a_2 repositoryProvider,
      b6.a_2 dataStoreProvider, b6.a_2 coordinatorProvider,
      b6.a_2 actionContextProvider) {
    return new ViewModelFactoryProvider(module, gatewayProvider, repositoryProvider, dataStoreProvider, coordinatorProvider, actionContextProvider);
  }

  /**
   * Static entry that calls the module method and passes its result through g5.f_2.e before
   * returning it.
   */
  public static ViewModelProvider.Factory proxyProvideViewModelFactory(
      AppProvidersModule instance, ApiDataSource gateway, HistoryRequest repository,
      SessionRequest dataStore, FlagAction coordinator, SqliteEpubRepository actionContext) {
    return (ViewModelProvider.Factory) g5.f_2.e(instance.provideViewModelFactory(gateway, repository, dataStore, coordinator, actionContext));
  }

  @Override
  public ViewModelProvider.Factory get() {
    // Each cast relies on the provider in that position giving the matching type. If two providers
    // are swapped in create(), this fails with a ClassCastException.
    return proxyProvideViewModelFactory(module, (ApiDataSource) gatewayProvider.get(), (HistoryRequest) repositoryProvider.get(), (SessionRequest) dataStoreProvider.get(), (FlagAction) coordinatorProvider.get(), (SqliteEpubRepository) actionContextProvider.get());
  }
}
