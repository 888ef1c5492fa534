/*
 * Supplies the BookDao. get() passes a Context from the held provider to
 * AppModule.createLocalStoreHolder, which opens a new app.library.db.BookDatabase on every call.
 * ListenerFactory, LocalStoreFactory and ViewHolderFactory see one database only if their BookDao
 * provider caches a single instance.
 */
package app.injection;

import android.content.Context;
import javax.inject.Provider;
import dao.BookDao;
import app.inject3.ScopedProvider;
import dagger.internal.Preconditions;

public final class LocalStoreHolderFactory implements ScopedProvider<BookDao> {

  private final AppModule module;
  private final Provider<Context> contextProvider;

  public LocalStoreHolderFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public BookDao get() {
    return createLocalStoreHolder(module, contextProvider.get());
  }

  public static LocalStoreHolderFactory create(
      AppModule module, Provider<Context> contextProvider) {
    return new LocalStoreHolderFactory(module, contextProvider);
  }

  /**
   * A null from the module throws NullPointerException.
   */
  public static BookDao createLocalStoreHolder(AppModule module, Context context) {
    return Preconditions.checkNotNullFromProvides(module.createLocalStoreHolder(context));
  }
}
