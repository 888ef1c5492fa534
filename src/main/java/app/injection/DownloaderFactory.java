/*
 * Supplies the AnalyticsLogger. get() pulls a Context and then a PreferenceStore from its two
 * providers, and AppModule.createDownloader builds a new FirebaseLogger over both. No logger is
 * kept between calls. Whether loggers share one PreferenceStore depends entirely on what
 * serviceProvider returns.
 */
package app.injection;

import android.content.Context;
import analytics.AnalyticsLogger;
import app.session.PreferenceStore;
import javax.inject.Provider;
import app.inject3.ScopedProvider;
import dagger.internal.Preconditions;

public final class DownloaderFactory implements ScopedProvider<AnalyticsLogger> {

  private final AppModule module;
  private final Provider<Context> contextProvider;
  private final Provider<PreferenceStore> serviceProvider;

  public DownloaderFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<PreferenceStore> serviceProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public AnalyticsLogger get() {
    return createDownloader(module, contextProvider.get(), serviceProvider.get());
  }

  public static DownloaderFactory create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<PreferenceStore> serviceProvider) {
    return new DownloaderFactory(module, contextProvider, serviceProvider);
  }

  /**
   * Static path for callers already holding both arguments. A null from the module throws
   * NullPointerException via checkNotNullFromProvides.
   */
  public static AnalyticsLogger createDownloader(
      AppModule module, Context context, PreferenceStore service) {
    return Preconditions.checkNotNullFromProvides(module.createDownloader(context, service));
  }
}
