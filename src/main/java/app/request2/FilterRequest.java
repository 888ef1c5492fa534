/*
 * Builds a deferred sort action for a ListItem: buildRequest casts the untyped input and
 * buildFilterRequest wraps the MenuActions call in a Single, so the call runs only on
 * subscription.
 */
package app.request2;

import app.net.MenuActions;

import app.action.ActionContext;
import app.base.ActionResult;
import app.base.BaseAction;

import model.ListItem;

import io.reactivex.Single;

public class FilterRequest extends BaseAction {

    private final MenuActions api;

    public FilterRequest(ActionContext context, MenuActions api) {
        super(context);
        this.api = api;
    }

    private ActionResult fetchWithFilter(ListItem item) {
        return api.createSortAction(item);
    }

    @Override
    protected Single buildRequest(Object input) {
        // A non-ListItem input throws ClassCastException here, before any Single is built.
        ListItem item = (ListItem) input;
        return buildFilterRequest(item);
    }

    protected Single buildFilterRequest(ListItem item) {
        return Single.fromCallable(() -> fetchWithFilter(item));
    }
}
