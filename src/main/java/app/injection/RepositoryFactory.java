/*
 * Supplies ReaderSettings. get() takes a DatabaseHelper from firstProvider and a RequestApi from
 * secondProvider, and calls AppModule.createRepoBinding, not createRepository; the result is a new
 * SettingsStoreAdapter. The provider order is the reverse of RepoBindingFactory's.
 */
package app.injection;

import app.library.db.DatabaseHelper;
import app.net.ReaderSettings;
import javax.inject.Provider;
import app.inject3.ScopedProvider;
import dagger.internal.Preconditions;
import network.RequestApi;

public final class RepositoryFactory implements ScopedProvider<ReaderSettings> {

  private final AppModule module;
  private final Provider<DatabaseHelper> firstProvider;
  private final Provider<RequestApi> secondProvider;

  public RepositoryFactory(
      AppModule module,
      Provider<DatabaseHelper> firstProvider,
      Provider<RequestApi> secondProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  @Override
  public ReaderSettings get() {
    return createRepoBinding(module, firstProvider.get(), secondProvider.get());
  }

  public static RepositoryFactory create(
      AppModule module,
      Provider<DatabaseHelper> firstProvider,
      Provider<RequestApi> secondProvider) {
    return new RepositoryFactory(module, firstProvider, secondProvider);
  }

  /**
   * The argument order must match createRepoBinding, DatabaseHelper first. A null result throws
   * NullPointerException.
   */
  public static ReaderSettings createRepoBinding(
      AppModule module, DatabaseHelper databaseHelper, RequestApi requestApi) {
    return Preconditions.checkNotNullFromProvides(module.createRepoBinding(databaseHelper, requestApi));
  }
}
