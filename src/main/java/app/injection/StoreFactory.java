package app.injection;

import app.net.ViewStateSource;
import b6.a_2;
import app.inject3.c_2;
import app.inject3.f_2;
import network.RequestApi;

public final class StoreFactory implements c_2<ViewStateSource> {

  private final AppModule module;
  /**
   * This provider yields a RequestApi, not a Context.
   */
  private final a_2<RequestApi> contextProvider;

  public StoreFactory(AppModule module, a_2<RequestApi> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ViewStateSource get() {
    return createAdapter(module, contextProvider.get());
  }

  public static StoreFactory create(
      AppModule module, a_2<RequestApi> contextProvider) {
    return new StoreFactory(module, contextProvider);
  }

  /**
   * The module wraps the RequestApi in a new ProviderAdapter on every call.
   */
  public static ViewStateSource createAdapter(AppModule module, RequestApi requestApi) {
    return f_2.e(module.createAdapter(requestApi));
  }
}
