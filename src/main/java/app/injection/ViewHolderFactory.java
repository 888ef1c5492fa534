/*
 * Supplies DataActions. get() pulls a Context and then a BookDao from its two providers, and
 * AppModule.createViewHolder builds a new BitmapStorage over both. Nothing is kept between calls,
 * so which database the storage uses depends on what dependencyProvider returns.
 */
package app.injection;

import android.content.Context;
import app.net.DataActions;
import javax.inject.Provider;
import dao.BookDao;
import app.inject3.ScopedProvider;
import dagger.internal.Preconditions;

public final class ViewHolderFactory implements ScopedProvider<DataActions> {

  private final AppModule module;
  private final Provider<Context> contextProvider;
  private final Provider<BookDao> dependencyProvider;

  public ViewHolderFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<BookDao> dependencyProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public DataActions get() {
    return createViewHolder(module, contextProvider.get(), dependencyProvider.get());
  }

  public static ViewHolderFactory create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<BookDao> dependencyProvider) {
    return new ViewHolderFactory(module, contextProvider, dependencyProvider);
  }

  /**
   * Static path for callers already holding both arguments. A null result throws
   * NullPointerException.
   */
  public static DataActions createViewHolder(
      AppModule module, Context context, BookDao bookDao) {
    return Preconditions.checkNotNullFromProvides(module.createViewHolder(context, bookDao));
  }
}
