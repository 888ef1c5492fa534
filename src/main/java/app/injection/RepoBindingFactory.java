/*
 * Supplies a SettingsStore. get() takes a RequestApi from firstProvider and a DatabaseHelper from
 * secondProvider, and calls AppModule.createRepository rather than createRepoBinding; the result
 * is a new SettingsAdapter. RepositoryFactory takes the same two types in the opposite order.
 */
package app.injection;

import app.library.db.DatabaseHelper;
import app.net.SettingsStore;
import javax.inject.Provider;
import app.inject3.ScopedProvider;
import dagger.internal.Preconditions;
import network.RequestApi;

public final class RepoBindingFactory implements ScopedProvider<SettingsStore> {

  private final AppModule module;
  private final Provider<RequestApi> firstProvider;
  private final Provider<DatabaseHelper> secondProvider;

  public RepoBindingFactory(
      AppModule module,
      Provider<RequestApi> firstProvider,
      Provider<DatabaseHelper> secondProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  @Override
  public SettingsStore get() {
    return createRepository(module, firstProvider.get(), secondProvider.get());
  }

  public static RepoBindingFactory create(
      AppModule module,
      Provider<RequestApi> firstProvider,
      Provider<DatabaseHelper> secondProvider) {
    return new RepoBindingFactory(module, firstProvider, secondProvider);
  }

  /**
   * The argument order must match createRepository, RequestApi first. A null result throws
   * NullPointerException.
   */
  public static SettingsStore createRepository(
      AppModule module, RequestApi requestApi, DatabaseHelper databaseHelper) {
    return Preconditions.checkNotNullFromProvides(module.createRepository(requestApi, databaseHelper));
  }
}
