package app.injection;

import android.content.Context;
import app.session.BookDatabase;
import b6.a_2;
import app.inject3.c_2;
import app.inject3.f_2;

/**
 * Supplies a BookDatabase built from the provided Context. Every get() constructs a new one, so
 * any sharing must come from whatever wraps this factory.
 */
public final class SettingsFactory implements c_2<BookDatabase> {

  private final AppModule module;
  private final a_2<Context> contextProvider;

  public SettingsFactory(AppModule module, a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public BookDatabase get() {
    return createSettings(module, contextProvider.get());
  }

  public static SettingsFactory create(
      AppModule module, a_2<Context> contextProvider) {
    return new SettingsFactory(module, contextProvider);
  }

  public static BookDatabase createSettings(AppModule module, Context context) {
    return f_2.e(module.createSettings(context));
  }
}
