/*
 * Builds the data-layer objects: each method constructs a new instance from the dependencies it
 * receives. The factories in this package call these methods and null-check their results.
 */
package app.inject2;

import androidx.lifecycle.ViewModelProvider;

import app.action.ActionContext;

import app.net.MenuActions;
import app.net.SettingsStore;

import data.ApiDataSource;
import data.Repository;

import app.viewmodel2.ReadingViewModelFactory;

public class RepositoryModule {
   public Repository provideRepository(ActionContext database, SettingsStore apiService, MenuActions cacheStore) {
      return new Repository(database, apiService, cacheStore);
   }

   public ApiDataSource provideApiDataSource(SettingsStore apiService) {
      return new ApiDataSource(apiService);
   }

   /**
    * Returns a ReadingViewModelFactory that holds both the repository and the ApiDataSource.
    */
   public ViewModelProvider.Factory provideViewModelFactory(Repository repository, ApiDataSource gateway) {
      return new ReadingViewModelFactory(repository, gateway);
   }
}
