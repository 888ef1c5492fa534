/*
 * Supplies a ResultSource. get() takes a RequestApi from the provider named contextProvider, and
 * AppModule.createStoreBinding wraps it in a new PrimarySourceAdapter each call. No caching
 * happens here.
 */
package app.injection;

import app.net.ResultSource;
import javax.inject.Provider;
import app.inject3.ScopedProvider;
import dagger.internal.Preconditions;
import network.RequestApi;

public final class StoreBindingFactory implements ScopedProvider<ResultSource> {

  private final AppModule module;
  private final Provider<RequestApi> contextProvider;

  public StoreBindingFactory(AppModule module, Provider<RequestApi> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ResultSource get() {
    return createStoreBinding(module, contextProvider.get());
  }

  public static StoreBindingFactory create(
      AppModule module, Provider<RequestApi> contextProvider) {
    return new StoreBindingFactory(module, contextProvider);
  }

  /**
   * A null from the module throws NullPointerException.
   */
  public static ResultSource createStoreBinding(AppModule module, RequestApi requestApi) {
    return Preconditions.checkNotNullFromProvides(module.createStoreBinding(requestApi));
  }
}
