/*
 * Supplies app.session.BookDatabase, built by AppModule.createSettings from a Context on every
 * get(). This type is separate from app.library.db.BookDatabase, which LocalStoreHolderFactory
 * supplies as the BookDao.
 */
package app.injection;

import android.content.Context;
import app.session.BookDatabase;
import javax.inject.Provider;
import app.inject3.ScopedProvider;
import dagger.internal.Preconditions;

public final class SettingsFactory implements ScopedProvider<BookDatabase> {

  private final AppModule module;
  private final Provider<Context> contextProvider;

  public SettingsFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public BookDatabase get() {
    return createSettings(module, contextProvider.get());
  }

  public static SettingsFactory create(
      AppModule module, Provider<Context> contextProvider) {
    return new SettingsFactory(module, contextProvider);
  }

  /**
   * A null from the module throws NullPointerException.
   */
  public static BookDatabase createSettings(AppModule module, Context context) {
    return Preconditions.checkNotNullFromProvides(module.createSettings(context));
  }
}
