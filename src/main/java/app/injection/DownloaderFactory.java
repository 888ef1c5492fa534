package app.injection;

import android.content.Context;
import analytics.AnalyticsLogger;
import app.session.PreferenceStore;
import b6.a_2;
import app.inject3.c_2;
import app.inject3.f_2;

/**
 * Builds a new AnalyticsLogger from a Context and a PreferenceStore on every get(). The Context
 * provider is resolved first, by Java's left-to-right argument order.
 */
public final class DownloaderFactory implements c_2<AnalyticsLogger> {

  private final AppModule module;
  private final a_2<Context> contextProvider;
  private final a_2<PreferenceStore> serviceProvider;

  public DownloaderFactory(
      AppModule module,
      a_2<Context> contextProvider,
      a_2<PreferenceStore> serviceProvider) {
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
      a_2<Context> contextProvider,
      a_2<PreferenceStore> serviceProvider) {
    return new DownloaderFactory(module, contextProvider, serviceProvider);
  }

  public static AnalyticsLogger createDownloader(
      AppModule module, Context context, PreferenceStore service) {
    return f_2.e(module.createDownloader(context, service));
  }
}
