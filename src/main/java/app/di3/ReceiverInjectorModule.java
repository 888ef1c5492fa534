package app.di3;

import dagger.android.AndroidInjector;

/**
 * Marker extending raw AndroidInjector; the nested Factory declares no members of its own.
 */
public interface ReceiverInjectorModule extends AndroidInjector {
    interface ReceiverSubcomponentFactory extends AndroidInjector.Factory {

    }
}
