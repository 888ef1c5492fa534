package app.injection;

import android.content.Context;
import app.session.PreferenceStore;
import b6.a_2;
import app.inject3.c_2;
import app.inject3.f_2;

/**
 * Supplies PreferenceStore through AppModule. Nothing is cached, so each get() asks the Context
 * provider again and receives a new store.
 */
public final class SessionFactory implements c_2<PreferenceStore> {

  private final AppModule module;
  private final a_2<Context> contextProvider;

  public SessionFactory(AppModule module, a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PreferenceStore get() {
    return createService(module, contextProvider.get());
  }

  public static SessionFactory create(
      AppModule module, a_2<Context> contextProvider) {
    return new SessionFactory(module, contextProvider);
  }

  public static PreferenceStore createService(AppModule module, Context context) {
    return f_2.e(module.createService(context));
  }
}
