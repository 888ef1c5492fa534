package app.injection;

import dagger.android.AndroidInjector;

public interface ListenerBinding extends AndroidInjector {

  /**
   * Raw AndroidInjector.Factory, so create accepts a plain Object as its argument.
   */
  public interface ListenerBindingBuilder extends AndroidInjector.Factory {}
}
