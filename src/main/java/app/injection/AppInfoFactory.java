/*
 * Supplies BaseApplication.ResourceHelper objects. get() takes a Context from the held provider,
 * and AppModule.createAppInfo wraps that Context's Resources in a new helper. Nothing is cached,
 * so each get() builds a separate helper.
 */
package app.injection;

import android.content.Context;
import javax.inject.Provider;
import com.nortavia.arabook.BaseApplication;
import app.inject3.ScopedProvider;
import dagger.internal.Preconditions;

public final class AppInfoFactory implements ScopedProvider<BaseApplication.ResourceHelper> {

  private final AppModule module;
  private final Provider<Context> contextProvider;

  public AppInfoFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public BaseApplication.ResourceHelper get() {
    return createAppInfo(module, contextProvider.get());
  }

  public static AppInfoFactory create(
      AppModule module, Provider<Context> contextProvider) {
    return new AppInfoFactory(module, contextProvider);
  }

  /**
   * Static path for callers that already hold a Context. If the module returns null,
   * checkNotNullFromProvides throws NullPointerException.
   */
  public static BaseApplication.ResourceHelper createAppInfo(AppModule module, Context context) {
    return Preconditions.checkNotNullFromProvides(module.createAppInfo(context));
  }
}
