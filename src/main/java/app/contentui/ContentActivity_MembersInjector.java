/*
 * Static helper for member injection: it writes the supplied view-model factory map straight into
 * the given ContentActivity's field and keeps no state of its own.
 */
package app.contentui;

import com.nortavia.arabook.ui.content.ContentActivity;

import java.util.Map;

public abstract class ContentActivity_MembersInjector {
    /**
     * Stores the view-model factory map as is.
     */
    public static void injectViewModelFactories(ContentActivity activity, final Map viewModelFactories) {
        activity.viewModelFactories = viewModelFactories;
    }
}
