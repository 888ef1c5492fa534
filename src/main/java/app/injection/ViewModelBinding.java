package app.injection;

import dagger.android.AndroidInjector;

public interface ViewModelBinding extends AndroidInjector {

  /**
   * Raw Factory, so create takes any instance, returning a raw injector.
   */
  public interface ViewModelBindingBuilder extends AndroidInjector.Factory {}
}
