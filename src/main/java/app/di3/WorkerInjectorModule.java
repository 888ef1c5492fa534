package app.di3;

import dagger.android.AndroidInjector;

/**
 * Marker extending raw AndroidInjector; the nested Factory declares no members of its own.
 */
public interface WorkerInjectorModule extends AndroidInjector {
    interface WorkerSubcomponentFactory extends AndroidInjector.Factory {

    }
}
