/*
 * Stores the given raw map in the activity's viewModelFactories field, replacing any earlier
 * value.
 */
package app.injector;

import com.nortavia.arabook.ui.RecentReadBookActivity;

import java.util.Map;

public abstract class RecentReadBookActivityInjector {
    public static void injectBookMap(RecentReadBookActivity activity, final Map bookMap) {
        activity.viewModelFactories = bookMap;
    }
}
