package app.injection;

import dagger.android.AndroidInjector;

/**
 * Raw AndroidInjector, so inject and its Factory take a plain Object.
 */
public interface ActivityBinding extends AndroidInjector {

  public interface ActivityBindingBuilder extends AndroidInjector.Factory {}
}
