/*
 * Supplies the HttpClient. get() takes a RequestConfig from the provider named contextProvider,
 * and NetworkModule.createClient returns that config's own client instead of building one.
 */
package app.injection;

import javax.inject.Provider;
import app.inject3.ScopedProvider;
import dagger.internal.Preconditions;
import http.HttpClient;
import http.RequestConfig;

public final class UrlFactory implements ScopedProvider<HttpClient> {

  private final NetworkModule module;
  private final Provider<RequestConfig> contextProvider;

  public UrlFactory(NetworkModule module, Provider<RequestConfig> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public HttpClient get() {
    return createClient(module, contextProvider.get());
  }

  public static UrlFactory create(
      NetworkModule module, Provider<RequestConfig> contextProvider) {
    return new UrlFactory(module, contextProvider);
  }

  /**
   * If the config holds no client, checkNotNullFromProvides throws NullPointerException.
   */
  public static HttpClient createClient(NetworkModule module, RequestConfig requestConfig) {
    return Preconditions.checkNotNullFromProvides(module.createClient(requestConfig));
  }
}
