/*
 * Supplies a Repository built by RepositoryModule.provideRepository from three dependencies, each
 * pulled from its own provider: an ActionContext, a SettingsStore and a MenuActions. The static
 * create and provideRepository methods mirror the instance path, so callers can build the value
 * with or without a factory object.
 */
package app.inject2;

import app.action.ActionContext;

import javax.inject.Provider;

import dagger.internal.Preconditions;
import app.inject3.ScopedProvider;

import app.net.MenuActions;
import app.net.SettingsStore;

import data.Repository;

public final class RepositoryFactory implements ScopedProvider{
   private final RepositoryModule module;
   private final Provider databaseProvider;
   private final Provider apiServiceProvider;
   private final Provider cacheStoreProvider;

   public RepositoryFactory(RepositoryModule module, Provider databaseProvider, Provider apiServiceProvider, Provider cacheStoreProvider) {
      this.module = module;
      this.databaseProvider = databaseProvider;
      this.apiServiceProvider = apiServiceProvider;
      this.cacheStoreProvider = cacheStoreProvider;
   }

   public static RepositoryFactory create(RepositoryModule module, Provider databaseProvider, Provider apiServiceProvider, Provider cacheStoreProvider) {
      return new RepositoryFactory(module, databaseProvider, apiServiceProvider, cacheStoreProvider);
   }

   public static Repository provideRepository(RepositoryModule module, ActionContext database, SettingsStore apiService, MenuActions cacheStore) {
      // A null from the module becomes a NullPointerException here rather than a null Repository
      // passed onward.
      return (Repository)Preconditions.checkNotNull(module.provideRepository(database, apiService, cacheStore));
   }

   /**
    * All three providers are queried on every call, in the order database, apiService, cacheStore.
    * Nothing is cached here, so any reuse across calls is up to those providers.
    */
   @Override
   public Repository get() { return provideRepository(module, (ActionContext)databaseProvider.get(), (SettingsStore)apiServiceProvider.get(), (MenuActions)cacheStoreProvider.get()); }
}
