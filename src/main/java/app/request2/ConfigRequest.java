/*
 * Builds a deferred export action for a Shelf: buildRequest casts the untyped input and
 * buildConfigRequest wraps the MenuActions call in a Single, so the call runs only on
 * subscription.
 */
package app.request2;

import app.net.MenuActions;

import app.action.ActionContext;
import app.base.ActionResult;
import app.base.BaseAction;

import model.Shelf;

import io.reactivex.Single;

public class ConfigRequest extends BaseAction {

    private final MenuActions api;

    public ConfigRequest(ActionContext context, MenuActions api) {
        super(context);
        this.api = api;
    }

    private ActionResult fetchWithConfig(Shelf shelf) {
        return api.createExportAction(shelf);
    }

    @Override
    protected Single buildRequest(Object input) {
        // A non-Shelf input throws ClassCastException here, not as an error of the Single.
        Shelf shelf = (Shelf) input;
        return buildConfigRequest(shelf);
    }

    protected Single buildConfigRequest(Shelf shelf) {
        return Single.fromCallable(() -> fetchWithConfig(shelf));
    }
}
