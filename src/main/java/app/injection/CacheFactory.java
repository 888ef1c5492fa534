/*
 * Supplies a StateSource. get() pulls a RequestApi from the held provider, despite its name
 * contextProvider, and AppModule.createBinding wraps it in a new SourceStatusAdapter on every
 * call.
 */
package app.injection;

import app.net.StateSource;
import javax.inject.Provider;
import app.inject3.ScopedProvider;
import dagger.internal.Preconditions;
import network.RequestApi;

public final class CacheFactory implements ScopedProvider<StateSource> {

  private final AppModule module;
  private final Provider<RequestApi> contextProvider;

  public CacheFactory(AppModule module, Provider<RequestApi> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public StateSource get() {
    return createBinding(module, contextProvider.get());
  }

  public static CacheFactory create(
      AppModule module, Provider<RequestApi> contextProvider) {
    return new CacheFactory(module, contextProvider);
  }

  /**
   * A null from the module throws NullPointerException instead of being returned.
   */
  public static StateSource createBinding(AppModule module, RequestApi requestApi) {
    return Preconditions.checkNotNullFromProvides(module.createBinding(requestApi));
  }
}
