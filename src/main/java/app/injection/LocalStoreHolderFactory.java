package app.injection;

import android.content.Context;
import b6.a_2;
import dao.BookDao;
import app.inject3.c_2;
import app.inject3.f_2;

/**
 * Supplies BookDao as a new LocalBookDao on every get(). Consumers share one instance only if
 * something above this factory caches it.
 */
public final class LocalStoreHolderFactory implements c_2<BookDao> {

  private final AppModule module;
  private final a_2<Context> contextProvider;

  public LocalStoreHolderFactory(AppModule module, a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public BookDao get() {
    return createLocalStoreHolder(module, contextProvider.get());
  }

  public static LocalStoreHolderFactory create(
      AppModule module, a_2<Context> contextProvider) {
    return new LocalStoreHolderFactory(module, contextProvider);
  }

  public static BookDao createLocalStoreHolder(AppModule module, Context context) {
    return f_2.e(module.createLocalStoreHolder(context));
  }
}
