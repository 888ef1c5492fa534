/*
 * Assigns the given map to SplashActivity's viewModelFactories field, replacing whatever the field
 * held before.
 */
package app.splashui;

import com.nortavia.arabook.ui.splash.SplashActivity;

import java.util.Map;

public abstract class SplashActivity_MembersInjector {
    /**
     * Stores the view-model factory map as is.
     */
    public static void injectViewModelFactories(SplashActivity activity, final Map viewModelFactories) {
        activity.viewModelFactories = viewModelFactories;
    }
}
