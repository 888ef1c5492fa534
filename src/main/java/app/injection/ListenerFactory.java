/*
 * Supplies MenuActions. get() takes a BookDao from the provider named contextProvider, and
 * AppModule.createListener wraps it in a new NoteFileAdapter each call. The adapter shares storage
 * with other consumers only if that provider returns the same BookDao to them.
 */
package app.injection;

import app.net.MenuActions;
import javax.inject.Provider;
import dao.BookDao;
import app.inject3.ScopedProvider;
import dagger.internal.Preconditions;

public final class ListenerFactory implements ScopedProvider<MenuActions> {

  private final AppModule module;
  private final Provider<BookDao> contextProvider;

  public ListenerFactory(AppModule module, Provider<BookDao> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public MenuActions get() {
    return createListener(module, contextProvider.get());
  }

  public static ListenerFactory create(
      AppModule module, Provider<BookDao> contextProvider) {
    return new ListenerFactory(module, contextProvider);
  }

  /**
   * A null from the module throws NullPointerException.
   */
  public static MenuActions createListener(AppModule module, BookDao bookDao) {
    return Preconditions.checkNotNullFromProvides(module.createListener(bookDao));
  }
}
