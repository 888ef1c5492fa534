/*
 * Supplies PreferenceStore. get() takes a Context from the held provider, and
 * AppModule.createService constructs a new store each call. PreferenceStore is the type
 * DownloaderFactory asks for when building the analytics logger.
 */
package app.injection;

import android.content.Context;
import app.session.PreferenceStore;
import javax.inject.Provider;
import app.inject3.ScopedProvider;
import dagger.internal.Preconditions;

public final class SessionFactory implements ScopedProvider<PreferenceStore> {

  private final AppModule module;
  private final Provider<Context> contextProvider;

  public SessionFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PreferenceStore get() {
    return createService(module, contextProvider.get());
  }

  public static SessionFactory create(
      AppModule module, Provider<Context> contextProvider) {
    return new SessionFactory(module, contextProvider);
  }

  /**
   * A null from the module throws NullPointerException.
   */
  public static PreferenceStore createService(AppModule module, Context context) {
    return Preconditions.checkNotNullFromProvides(module.createService(context));
  }
}
