package app.injection;

import dagger.android.AndroidInjector;

/**
 * Raw AndroidInjector, so inject and its Factory work on plain Object.
 */
public interface ServiceBindingB extends AndroidInjector {

  public interface ServiceBindingBBuilder extends AndroidInjector.Factory {}
}
