/*
 * Builds a deferred reload action that takes no input: buildRequest hands off to
 * buildDefaultRequest, whose Single calls MenuActions only when subscribed.
 */
package app.request2;

import app.net.MenuActions;

import app.action.ActionContext;
import app.base.ActionResult;
import app.base.BaseAction;

import io.reactivex.Single;

public class DefaultRequest extends BaseAction {

    private final MenuActions api;

    public DefaultRequest(ActionContext context, MenuActions api) {
        super(context);
        this.api = api;
    }

    private ActionResult fetchDefault() {
        return api.createReloadAction();
    }

    @Override
    protected Single buildRequest(Object input) {
        // The cast to Void succeeds only for null, so callers must pass null as the input.
        return buildDefaultRequest((Void) input);
    }

    protected Single buildDefaultRequest(Void input) {
        // An exception from createReloadAction reaches subscribers as an error, not as a throw
        // from this method.
        return Single.fromCallable(this::fetchDefault);
    }
}
