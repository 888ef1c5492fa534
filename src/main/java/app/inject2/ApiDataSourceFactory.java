/*
 * Supplies an ApiDataSource by taking a SettingsStore from the given provider and passing it to
 * RepositoryModule.provideApiDataSource. The static method builds the value without a factory
 * instance, and the null check rejects a null result from the module.
 */
package app.inject2;

import javax.inject.Provider;

import dagger.internal.Preconditions;
import app.inject3.ScopedProvider;

import app.net.SettingsStore;

import data.ApiDataSource;

public final class ApiDataSourceFactory implements ScopedProvider{
   private final RepositoryModule module;
   private final Provider apiServiceProvider;

   public ApiDataSourceFactory(RepositoryModule module, Provider apiServiceProvider) {
      this.module = module;
      this.apiServiceProvider = apiServiceProvider;
   }

   public static ApiDataSourceFactory create(RepositoryModule module, Provider apiServiceProvider) {
      return new ApiDataSourceFactory(module, apiServiceProvider);
   }

   public static ApiDataSource provideApiDataSource(RepositoryModule module, SettingsStore apiService) {
      // Preconditions.checkNotNull throws a NullPointerException when the module returns null.
      return (ApiDataSource)Preconditions.checkNotNull(module.provideApiDataSource(apiService));
   }

   /**
    * Calls the provider on every get, so whether the SettingsStore is shared across calls is up to
    * that provider.
    */
   @Override
   public ApiDataSource get() { return provideApiDataSource(module, (SettingsStore)apiServiceProvider.get()); }
}
