package app.injection;

import android.content.Context;
import app.util.Availability;
import b6.a_2;
import app.inject3.c_2;
import app.inject3.f_2;

/**
 * Supplies Availability, built by AppModule as a NetworkChecker over the provided Context. It is new
 * on every get() because nothing here caches.
 */
public final class ClientFactory implements c_2<Availability> {

  private final AppModule module;
  private final a_2<Context> contextProvider;

  public ClientFactory(AppModule module, a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Availability get() {
    return createReceiver(module, contextProvider.get());
  }

  public static ClientFactory create(AppModule module, a_2<Context> contextProvider) {
    return new ClientFactory(module, contextProvider);
  }

  public static Availability createReceiver(AppModule module, Context context) {
    return f_2.e(module.createReceiver(context));
  }
}
