package app.injection;

import app.net.MenuActions;
import b6.a_2;
import dao.BookDao;
import app.inject3.c_2;
import app.inject3.f_2;

/**
 * Supplies MenuActions as a NoteFileAdapter over the provided BookDao. contextProvider holds a
 * BookDao, not a Context, and is resolved on each get().
 */
public final class ListenerFactory implements c_2<MenuActions> {

  private final AppModule module;
  private final a_2<BookDao> contextProvider;

  public ListenerFactory(AppModule module, a_2<BookDao> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public MenuActions get() {
    return createListener(module, contextProvider.get());
  }

  public static ListenerFactory create(
      AppModule module, a_2<BookDao> contextProvider) {
    return new ListenerFactory(module, contextProvider);
  }

  public static MenuActions createListener(AppModule module, BookDao bookDao) {
    return f_2.e(module.createListener(bookDao));
  }
}
