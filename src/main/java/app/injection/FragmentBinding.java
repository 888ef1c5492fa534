package app.injection;

import dagger.android.AndroidInjector;

/**
 * Raw AndroidInjector, so inject accepts any Object, not one declared type.
 */
public interface FragmentBinding extends AndroidInjector {

  public interface FragmentBindingBuilder extends AndroidInjector.Factory {}
}
