package app.injection;

import dagger.android.AndroidInjector;

public interface ReceiverBinding extends AndroidInjector {

  /**
   * Raw Factory, so create accepts a plain Object and yields a raw injector.
   */
  public interface ReceiverBindingBuilder extends AndroidInjector.Factory {}
}
