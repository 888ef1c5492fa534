package app.injection;

import android.content.Context;
import b6.a_2;
import com.nortavia.arabook.BaseApplication;
import app.inject3.c_2;
import app.inject3.f_2;

/**
 * Supplies a ResourceHelper holding only the Resources of the provided Context. It is new on every
 * get(), so it follows whichever Context the provider returns.
 */
public final class AppInfoFactory implements c_2<BaseApplication.ResourceHelper> {

  private final AppModule module;
  private final a_2<Context> contextProvider;

  public AppInfoFactory(AppModule module, a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public BaseApplication.ResourceHelper get() {
    return createAppInfo(module, contextProvider.get());
  }

  public static AppInfoFactory create(
      AppModule module, a_2<Context> contextProvider) {
    return new AppInfoFactory(module, contextProvider);
  }

  public static BaseApplication.ResourceHelper createAppInfo(AppModule module, Context context) {
    return f_2.e(module.createAppInfo(context));
  }
}
