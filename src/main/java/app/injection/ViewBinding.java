package app.injection;

import dagger.android.AndroidInjector;

public interface ViewBinding extends AndroidInjector {

  /**
   * Raw Factory, so create takes any instance, returning a raw AndroidInjector.
   */
  public interface ViewBindingBuilder extends AndroidInjector.Factory {}
}
