package app.injection;

import app.net.ResultSource;
import b6.a_2;
import app.inject3.c_2;
import app.inject3.f_2;
import network.RequestApi;

/**
 * Supplies ResultSource as a PrimarySourceAdapter over the provided RequestApi. Despite its name,
 * contextProvider yields that RequestApi, resolved again on each get().
 */
public final class StoreBindingFactory implements c_2<ResultSource> {

  private final AppModule module;
  private final a_2<RequestApi> contextProvider;

  public StoreBindingFactory(AppModule module, a_2<RequestApi> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ResultSource get() {
    return createStoreBinding(module, contextProvider.get());
  }

  public static StoreBindingFactory create(
      AppModule module, a_2<RequestApi> contextProvider) {
    return new StoreBindingFactory(module, contextProvider);
  }

  public static ResultSource createStoreBinding(AppModule module, RequestApi requestApi) {
    return f_2.e(module.createStoreBinding(requestApi));
  }
}
