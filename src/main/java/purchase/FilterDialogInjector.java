/*
 * Static setters that write injected values straight into a FilterDialogFragment's public fields.
 */
package purchase;

import dagger.android.DispatchingAndroidInjector;

import java.util.Map;

public abstract class FilterDialogInjector {
    public static void injectAndroidInjector(FilterDialogFragment dialogFragment, DispatchingAndroidInjector androidInjector) {
        dialogFragment.androidInjector = androidInjector;
    }

    /**
     * Must run before the fragment's onCreate, which reads the ReaderViewModel factory from this
     * map.
     */
    public static void injectInjectorMap(FilterDialogFragment dialogFragment, Map injectorMap) {
        dialogFragment.injectorMap = injectorMap;
    }
}
