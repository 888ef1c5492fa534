package app.injection;

import b6.a_2;
import app.inject3.c_2;
import app.inject3.f_2;
import http.HttpClient;
import http.RequestConfig;

/**
 * Supplies whichever HttpClient the current RequestConfig holds. The config provider is resolved
 * again on every get().
 */
public final class UrlFactory implements c_2<HttpClient> {

  private final NetworkModule module;
  /**
   * This provider yields a RequestConfig, not a Context.
   */
  private final a_2<RequestConfig> contextProvider;

  public UrlFactory(NetworkModule module, a_2<RequestConfig> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public HttpClient get() {
    return createClient(module, contextProvider.get());
  }

  public static UrlFactory create(
      NetworkModule module, a_2<RequestConfig> contextProvider) {
    return new UrlFactory(module, contextProvider);
  }

  public static HttpClient createClient(NetworkModule module, RequestConfig requestConfig) {
    return f_2.e(module.createClient(requestConfig));
  }
}
