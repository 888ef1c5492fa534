/*
 * Supplies the RequestConfig. get() asks the held provider for a DatabaseHelper, and
 * NetworkModule.createRequestConfig builds a config that pairs it with the default web URL.
 * UrlFactory later reads the HttpClient out of such a config. No instance is kept, so each get()
 * returns a new config.
 */
package app.injection;

import app.library.db.DatabaseHelper;
import javax.inject.Provider;
import app.inject3.ScopedProvider;
import dagger.internal.Preconditions;
import http.RequestConfig;

public final class ConfigFactory implements ScopedProvider<RequestConfig> {

  private final NetworkModule module;
  private final Provider<DatabaseHelper> contextProvider;

  public ConfigFactory(NetworkModule module, Provider<DatabaseHelper> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public RequestConfig get() {
    return createRequestConfig(module, contextProvider.get());
  }

  public static ConfigFactory create(
      NetworkModule module, Provider<DatabaseHelper> contextProvider) {
    return new ConfigFactory(module, contextProvider);
  }

  /**
   * Static path for callers that already hold the helper. A null result throws
   * NullPointerException.
   */
  public static RequestConfig createRequestConfig(
      NetworkModule module, DatabaseHelper databaseHelper) {
    return Preconditions.checkNotNullFromProvides(module.createRequestConfig(databaseHelper));
  }
}
