/*
 * Builds a deferred next action that takes no input: buildRequest hands off to
 * buildHistoryRequest, whose Single calls MenuActions only when subscribed.
 */
package app.request2;

import app.net.MenuActions;

import app.action.ActionContext;
import app.base.ActionResult;
import app.base.BaseAction;

import io.reactivex.Single;

public class HistoryRequest extends BaseAction {

    private MenuActions api;

    public HistoryRequest(ActionContext context, MenuActions api) {
        super(context);
        this.api = api;
    }

    private ActionResult fetchHistory() {
        return api.createNextAction();
    }

    @Override
    protected Single buildRequest(Object input) {
        // The cast to Void succeeds only for null, so the input must be null.
        return buildHistoryRequest((Void) input);
    }

    protected Single buildHistoryRequest(Void input) {
        // An exception from createNextAction is delivered to subscribers as an error.
        return Single.fromCallable(this::fetchHistory);
    }
}
