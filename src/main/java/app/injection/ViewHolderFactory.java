package app.injection;

import android.content.Context;
import app.net.DataActions;
import b6.a_2;
import dao.BookDao;
import app.inject3.c_2;
import app.inject3.f_2;

/**
 * Builds DataActions as a BitmapStorage from a Context and a BookDao. Both are resolved on every
 * get(), Context first by argument order.
 */
public final class ViewHolderFactory implements c_2<DataActions> {

  private final AppModule module;
  private final a_2<Context> contextProvider;
  /**
   * Supplies the BookDao handed to AppModule.createViewHolder as its second argument.
   */
  private final a_2<BookDao> dependencyProvider;

  public ViewHolderFactory(
      AppModule module,
      a_2<Context> contextProvider,
      a_2<BookDao> dependencyProvider) {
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
      a_2<Context> contextProvider,
      a_2<BookDao> dependencyProvider) {
    return new ViewHolderFactory(module, contextProvider, dependencyProvider);
  }

  public static DataActions createViewHolder(
      AppModule module, Context context, BookDao bookDao) {
    return f_2.e(module.createViewHolder(context, bookDao));
  }
}
