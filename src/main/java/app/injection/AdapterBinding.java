package app.injection;

import dagger.android.AndroidInjector;

public interface AdapterBinding extends AndroidInjector {

  /**
   * Raw Factory, so create takes any instance and returns a raw injector.
   */
  public interface AdapterBindingBuilder
      extends AndroidInjector.Factory {}
}
