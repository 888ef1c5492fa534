package app.injection;

import app.net.RequestMapper;
import b6.a_2;
import app.inject3.c_2;
import app.inject3.f_2;
import network.RequestApi;

/**
 * Supplies RequestMapper as a NoteSourceAdapter over the provided RequestApi. Despite its name,
 * contextProvider yields that RequestApi, resolved again on every get().
 */
public final class PresenterFactory implements c_2<RequestMapper> {

  private final AppModule module;
  private final a_2<RequestApi> contextProvider;

  public PresenterFactory(AppModule module, a_2<RequestApi> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public RequestMapper get() {
    return createPresenter(module, contextProvider.get());
  }

  public static PresenterFactory create(
      AppModule module, a_2<RequestApi> contextProvider) {
    return new PresenterFactory(module, contextProvider);
  }

  public static RequestMapper createPresenter(AppModule module, RequestApi requestApi) {
    return f_2.e(module.createPresenter(requestApi));
  }
}
