/*
 * Supplies an ActionContext without any providers. Each get() makes a new instance whose
 * computation() and mainThread() return RxJava's shared schedulers.
 */
package app.injection;

import app.inject3.ScopedProvider;
import dagger.internal.Preconditions;
import app.action.ActionContext;

public final class ReaderFactory implements ScopedProvider<ActionContext> {

  private final AppModule module;

  public ReaderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ActionContext get() {
    return createSubscriber(module);
  }

  public static ReaderFactory create(AppModule module) {
    return new ReaderFactory(module);
  }

  /**
   * A null result throws NullPointerException.
   */
  public static ActionContext createSubscriber(AppModule module) {
    return Preconditions.checkNotNullFromProvides(module.createSubscriber());
  }
}
