package app.injection;

import dagger.android.AndroidInjector;

public interface DialogBinding extends AndroidInjector {

  /**
   * Raw Factory, so create takes any instance, returning a raw AndroidInjector.
   */
  public interface DialogBindingBuilder extends AndroidInjector.Factory {}
}
