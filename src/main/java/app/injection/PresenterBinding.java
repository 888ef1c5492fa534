package app.injection;

import dagger.android.AndroidInjector;

public interface PresenterBinding extends AndroidInjector {

  /**
   * Raw Factory, so create accepts a plain Object and yields a raw injector.
   */
  public interface PresenterBindingBuilder extends AndroidInjector.Factory {}
}
