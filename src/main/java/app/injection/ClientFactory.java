package app.injection;

import android.content.Context;
import app.util.Availability;
import javax.inject.Provider;
import app.inject3.ScopedProvider;
import dagger.internal.Preconditions;

/**
 * Supplies Availability, built by AppModule as a NetworkChecker over the provided Context. It is new
 * on every get() because nothing here caches.
 */
public final class ClientFactory implements ScopedProvider<Availability> {

  private final AppModule module;
  private final Provider<Context> contextProvider;

  public ClientFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Availability get() {
    return createReceiver(module, contextProvider.get());
  }

  public static ClientFactory create(AppModule module, Provider<Context> contextProvider) {
    return new ClientFactory(module, contextProvider);
  }

  public static Availability createReceiver(AppModule module, Context context) {
    return Preconditions.checkNotNullFromProvides(module.createReceiver(context));
  }
}
