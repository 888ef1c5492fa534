package app.di3;

import dagger.android.AndroidInjector;

/**
 * Marker extending raw AndroidInjector; the nested Factory declares no members of its own.
 */
public interface ServiceInjectorModule extends AndroidInjector {
    interface ServiceSubcomponentFactory extends AndroidInjector.Factory {

    }
}
