package app.injection;

import dagger.android.AndroidInjector;

public interface ServiceBinding extends AndroidInjector {

  /**
   * Raw Factory, so create takes any instance and returns a raw injector.
   */
  public interface ServiceBindingBuilder extends AndroidInjector.Factory {}
}
