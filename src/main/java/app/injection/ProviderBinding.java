package app.injection;

import dagger.android.AndroidInjector;

/**
 * Raw AndroidInjector with no type argument, so inject works on plain Object.
 */
public interface ProviderBinding extends AndroidInjector {

  public interface ProviderBindingBuilder extends AndroidInjector.Factory {}
}
