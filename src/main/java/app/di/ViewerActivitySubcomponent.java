/*
 * A Dagger Android injector with a nested Factory that creates it for each instance passed in.
 */
package app.di;

import dagger.android.AndroidInjector;

public interface ViewerActivitySubcomponent extends AndroidInjector {

  public interface Factory extends AndroidInjector.Factory {}
}
