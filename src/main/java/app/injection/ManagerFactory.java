/*
 * Supplies the RequestApi by joining a DatabaseHelper from firstProvider with an HttpClient from
 * secondProvider into a new RequestClient. Java evaluates the arguments left to right, so the
 * helper is fetched before the client. Several factories here consume RequestApi, including
 * CacheFactory, PresenterFactory, StoreFactory, StoreBindingFactory, RepoBindingFactory and
 * RepositoryFactory.
 */
package app.injection;

import app.library.db.DatabaseHelper;
import javax.inject.Provider;
import app.inject3.ScopedProvider;
import dagger.internal.Preconditions;
import http.HttpClient;
import network.RequestApi;

public final class ManagerFactory implements ScopedProvider<RequestApi> {

  private final NetworkModule module;
  private final Provider<DatabaseHelper> firstProvider;
  private final Provider<HttpClient> secondProvider;

  public ManagerFactory(
      NetworkModule module,
      Provider<DatabaseHelper> firstProvider,
      Provider<HttpClient> secondProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  @Override
  public RequestApi get() {
    return createCallFactory(module, firstProvider.get(), secondProvider.get());
  }

  public static ManagerFactory create(
      NetworkModule module,
      Provider<DatabaseHelper> firstProvider,
      Provider<HttpClient> secondProvider) {
    return new ManagerFactory(module, firstProvider, secondProvider);
  }

  /**
   * Static path for callers already holding both parts. A null result throws NullPointerException.
   */
  public static RequestApi createCallFactory(
      NetworkModule module, DatabaseHelper databaseHelper, HttpClient httpClient) {
    return Preconditions.checkNotNullFromProvides(module.createCallFactory(databaseHelper, httpClient));
  }
}
