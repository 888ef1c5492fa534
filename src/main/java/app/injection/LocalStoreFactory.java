package app.injection;

import app.net.ActionFactory;
import b6.a_2;
import dao.BookDao;
import app.inject3.c_2;
import app.inject3.f_2;

/**
 * Wraps the provided BookDao in a NoteRecordAdapter. Despite its name, contextProvider yields that
 * BookDao, and each get() returns a new ActionFactory.
 */
public final class LocalStoreFactory implements c_2<ActionFactory> {

  private final AppModule module;
  private final a_2<BookDao> contextProvider;

  public LocalStoreFactory(AppModule module, a_2<BookDao> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ActionFactory get() {
    return createLocalStore(module, contextProvider.get());
  }

  public static LocalStoreFactory create(
      AppModule module, a_2<BookDao> contextProvider) {
    return new LocalStoreFactory(module, contextProvider);
  }

  public static ActionFactory createLocalStore(AppModule module, BookDao bookDao) {
    return f_2.e(module.createLocalStore(bookDao));
  }
}
