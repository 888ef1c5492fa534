/*
 * Builds a deferred previous action that takes no input: buildRequest hands off to
 * buildInfoRequest, whose Single calls MenuActions only when subscribed.
 */
package app.request2;

import app.net.MenuActions;

import app.action.ActionContext;
import app.base.ActionResult;
import app.base.BaseAction;

import io.reactivex.Single;

public class InfoRequest extends BaseAction {

    private final MenuActions api;

    public InfoRequest(ActionContext context, MenuActions api) {
        super(context);
        this.api = api;
    }

    private ActionResult fetchInfo() {
        return api.createPrevAction();
    }

    @Override
    protected Single buildRequest(Object input) {
        // The cast to Void succeeds only for null, so the input must be null.
        return buildInfoRequest((Void) input);
    }

    protected Single buildInfoRequest(Void input) {
        // An exception from createPrevAction is delivered to subscribers as an error.
        return Single.fromCallable(this::fetchInfo);
    }
}
