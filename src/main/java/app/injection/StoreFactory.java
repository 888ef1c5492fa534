/*
 * Supplies a ViewStateSource. get() takes a RequestApi from the provider named contextProvider,
 * and AppModule.createAdapter wraps it in a new ProviderAdapter on every call.
 */
package app.injection;

import app.net.ViewStateSource;
import javax.inject.Provider;
import app.inject3.ScopedProvider;
import dagger.internal.Preconditions;
import network.RequestApi;

public final class StoreFactory implements ScopedProvider<ViewStateSource> {

  private final AppModule module;
  private final Provider<RequestApi> contextProvider;

  public StoreFactory(AppModule module, Provider<RequestApi> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ViewStateSource get() {
    return createAdapter(module, contextProvider.get());
  }

  public static StoreFactory create(
      AppModule module, Provider<RequestApi> contextProvider) {
    return new StoreFactory(module, contextProvider);
  }

  /**
   * A null from the module throws NullPointerException.
   */
  public static ViewStateSource createAdapter(AppModule module, RequestApi requestApi) {
    return Preconditions.checkNotNullFromProvides(module.createAdapter(requestApi));
  }
}
