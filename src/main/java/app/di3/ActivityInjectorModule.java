package app.di3;

import dagger.android.AndroidInjector;

/**
 * Marker extending raw AndroidInjector; the nested Factory declares no members of its own.
 */
public interface ActivityInjectorModule extends AndroidInjector {
    interface ActivitySubcomponentFactory extends AndroidInjector.Factory {

    }
}
