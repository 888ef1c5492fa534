/*
 * Supplies an ActionFactory. get() takes a BookDao from the provider named contextProvider, and
 * AppModule.createLocalStore wraps it in a new NoteRecordAdapter. Nothing is cached here, so the
 * store behind each adapter is whatever that provider returns.
 */
package app.injection;

import app.net.ActionFactory;
import javax.inject.Provider;
import dao.BookDao;
import app.inject3.ScopedProvider;
import dagger.internal.Preconditions;

public final class LocalStoreFactory implements ScopedProvider<ActionFactory> {

  private final AppModule module;
  private final Provider<BookDao> contextProvider;

  public LocalStoreFactory(AppModule module, Provider<BookDao> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ActionFactory get() {
    return createLocalStore(module, contextProvider.get());
  }

  public static LocalStoreFactory create(
      AppModule module, Provider<BookDao> contextProvider) {
    return new LocalStoreFactory(module, contextProvider);
  }

  /**
   * A null from the module throws NullPointerException.
   */
  public static ActionFactory createLocalStore(AppModule module, BookDao bookDao) {
    return Preconditions.checkNotNullFromProvides(module.createLocalStore(bookDao));
  }
}
