/*
 * Builds the application's object graph one factory method at a time. An ApiDataSource is built
 * from a SettingsStore, and FlagAction, SessionRequest, HistoryRequest and SettingsRepository are
 * each built from an ActionContext plus one collaborator; those five then feed the top-level
 * ViewModelProvider.Factory. Every method constructs a new instance and the module keeps no state,
 * so sharing or scoping is decided by whoever calls these methods, such as the provider classes in
 * this package.
 */
package app.di3;

import androidx.lifecycle.ViewModelProvider;

import app.action.FlagAction;
import app.net.ActionFactory;
import app.net.MenuActions;
import app.net.SettingsStore;
import app.request2.HistoryRequest;
import app.request2.SessionRequest;
import app.viewmodel3.MainViewModelFactory;

import app.action.ActionContext;

import data.ApiDataSource;
import app.data.SettingsRepository;

public class AppProvidersModule {
  /**
   * Arguments are passed positionally, so their order must match MainViewModelFactory's
   * constructor; the one named actionContext is a SettingsRepository.
   */
  public ViewModelProvider.Factory provideViewModelFactory(
      ApiDataSource gateway,
      HistoryRequest repository,
      SessionRequest dataStore,
      FlagAction coordinator,
      SettingsRepository actionContext
  ) {
    return new MainViewModelFactory(gateway, repository, dataStore, coordinator, actionContext);
  }

  public ApiDataSource provideGateway(
      SettingsStore gatewayFactory) {
    return new ApiDataSource(gatewayFactory);
  }

  public FlagAction provideCoordinator(
      ActionContext gateway,
      ActionFactory repository
  ) {
    return new FlagAction(gateway, repository);
  }

  public SessionRequest provideDataStore(
      ActionContext gateway,
      MenuActions repository
  ) {
    return new SessionRequest(gateway, repository);
  }

  public HistoryRequest provideRepository(
      ActionContext gateway,
      MenuActions dataStore
  ) {
    return new HistoryRequest(gateway, dataStore);
  }

  public SettingsRepository provideLoader(
      ActionContext gateway, SettingsStore repository
  ) {
    return new SettingsRepository(gateway, repository);
  }
}
