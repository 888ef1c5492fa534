package app.injection;

import dagger.android.AndroidInjector;

/**
 * Raw AndroidInjector with no type argument, so inject takes Object.
 */
public interface LoaderBinding extends AndroidInjector {

  public interface LoaderBindingBuilder extends AndroidInjector.Factory {}
}
