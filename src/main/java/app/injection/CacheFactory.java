package app.injection;

import app.net.StateSource;
import b6.a_2;
import app.inject3.c_2;
import app.inject3.f_2;
import network.RequestApi;

public final class CacheFactory implements c_2<StateSource> {

  private final AppModule module;
  /**
   * This provider yields the RequestApi handed to the module, not a Context.
   */
  private final a_2<RequestApi> contextProvider;

  public CacheFactory(AppModule module, a_2<RequestApi> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public StateSource get() {
    // Each call builds a new StateSource and asks the RequestApi provider again.
    return createBinding(module, contextProvider.get());
  }

  public static CacheFactory create(
      AppModule module, a_2<RequestApi> contextProvider) {
    return new CacheFactory(module, contextProvider);
  }

  public static StateSource createBinding(AppModule module, RequestApi requestApi) {
    return f_2.e(module.createBinding(requestApi));
  }
}
