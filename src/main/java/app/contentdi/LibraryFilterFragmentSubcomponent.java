/*
 * A Dagger Android injector with a nested Factory that creates it for each instance passed in.
 */
package app.contentdi;

import dagger.android.AndroidInjector;

public interface LibraryFilterFragmentSubcomponent extends AndroidInjector {
    interface Factory extends AndroidInjector.Factory {

    }
}
