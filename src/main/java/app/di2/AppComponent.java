/*
 * Dagger injector for the application, built by its nested factory from the application instance.
 */
package app.di2;

import com.nortavia.arabook.BaseApplication;

import dagger.android.AndroidInjector;

public interface AppComponent extends AndroidInjector {
    interface Factory {
        AppComponent create(BaseApplication application);
    }
}
