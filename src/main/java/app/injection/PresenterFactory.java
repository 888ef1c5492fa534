/*
 * Supplies a RequestMapper. get() takes a RequestApi from the provider named contextProvider, and
 * AppModule.createPresenter wraps it in a new NoteSourceAdapter. No instance is kept, so each call
 * yields a separate adapter over whatever RequestApi the provider returns.
 */
package app.injection;

import app.net.RequestMapper;
import javax.inject.Provider;
import app.inject3.ScopedProvider;
import dagger.internal.Preconditions;
import network.RequestApi;

public final class PresenterFactory implements ScopedProvider<RequestMapper> {

  private final AppModule module;
  private final Provider<RequestApi> contextProvider;

  public PresenterFactory(AppModule module, Provider<RequestApi> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public RequestMapper get() {
    return createPresenter(module, contextProvider.get());
  }

  public static PresenterFactory create(
      AppModule module, Provider<RequestApi> contextProvider) {
    return new PresenterFactory(module, contextProvider);
  }

  /**
   * A null from the module throws NullPointerException.
   */
  public static RequestMapper createPresenter(AppModule module, RequestApi requestApi) {
    return Preconditions.checkNotNullFromProvides(module.createPresenter(requestApi));
  }
}
