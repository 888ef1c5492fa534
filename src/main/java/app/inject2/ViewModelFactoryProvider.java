/*
 * Supplies the ViewModelProvider.Factory by pulling a Repository and an ApiDataSource from their
 * providers and passing them to RepositoryModule.provideViewModelFactory. Its two inputs are the
 * types that RepositoryFactory and ApiDataSourceFactory supply.
 */
package app.inject2;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

import dagger.internal.Preconditions;
import app.inject3.ScopedProvider;

import data.ApiDataSource;
import data.Repository;

public final class ViewModelFactoryProvider implements ScopedProvider{
   private final RepositoryModule module;
   private final Provider repositoryProvider;
   private final Provider gatewayProvider;

   public ViewModelFactoryProvider(RepositoryModule module, Provider repositoryProvider, Provider gatewayProvider) {
      this.module = module;
      this.repositoryProvider = repositoryProvider;
      this.gatewayProvider = gatewayProvider;
   }

   public static ViewModelFactoryProvider create(RepositoryModule module, Provider repositoryProvider, Provider gatewayProvider) {
      return new ViewModelFactoryProvider(module, repositoryProvider, gatewayProvider);
   }

   public static ViewModelProvider.Factory provideViewModelFactory(RepositoryModule module, Repository repository, ApiDataSource gateway) {
      // Fails with a NullPointerException instead of returning a null factory.
      return (ViewModelProvider.Factory)Preconditions.checkNotNull(module.provideViewModelFactory(repository, gateway));
   }

   /**
    * Calls each provider again on every get; the resulting factory is not cached here.
    */
   @Override
   public ViewModelProvider.Factory get() { return provideViewModelFactory(module, (Repository)repositoryProvider.get(), (ApiDataSource)gatewayProvider.get()); }
}
