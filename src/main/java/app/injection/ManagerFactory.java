package app.injection;

import app.library.db.DatabaseHelper;
import b6.a_2;
import app.inject3.c_2;
import app.inject3.f_2;
import http.HttpClient;
import network.RequestApi;

/**
 * Builds RequestApi as a new RequestClient over a DatabaseHelper and an HttpClient, both resolved
 * on every get().
 */
public final class ManagerFactory implements c_2<RequestApi> {

  private final NetworkModule module;
  private final a_2<DatabaseHelper> firstProvider;
  private final a_2<HttpClient> secondProvider;

  public ManagerFactory(
      NetworkModule module,
      a_2<DatabaseHelper> firstProvider,
      a_2<HttpClient> secondProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  @Override
  public RequestApi get() {
    // The DatabaseHelper is resolved before the HttpClient, following Java's left-to-right
    // argument order.
    return createCallFactory(module, firstProvider.get(), secondProvider.get());
  }

  public static ManagerFactory create(
      NetworkModule module,
      a_2<DatabaseHelper> firstProvider,
      a_2<HttpClient> secondProvider) {
    return new ManagerFactory(module, firstProvider, secondProvider);
  }

  public static RequestApi createCallFactory(
      NetworkModule module, DatabaseHelper databaseHelper, HttpClient httpClient) {
    return f_2.e(module.createCallFactory(databaseHelper, httpClient));
  }
}
