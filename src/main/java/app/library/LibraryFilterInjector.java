/*
 * Static setters that fill LibraryFilterFragment's public injector and view-model factory map; the
 * map must be set before the fragment's onCreate reads it.
 */
package app.library;

import dagger.android.DispatchingAndroidInjector;

import java.util.Map;

public abstract class LibraryFilterInjector {
    public static void setInjector(LibraryFilterFragment fragment, DispatchingAndroidInjector<Object> injector) {
        fragment.injector = injector;
    }

    public static void setViewModelProviders(LibraryFilterFragment fragment, Map viewModelProviders) {
        fragment.viewModelProviders = viewModelProviders;
    }
}
