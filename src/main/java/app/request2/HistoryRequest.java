package app.request2;

import app.net.MenuActions;

import action.ActionContext;
import action.ActionResult;
import action.BaseAction;

import reactive.AsyncSource;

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
    protected AsyncSource buildRequest(Object input) {
        // Only null passes the Void cast; any other input throws ClassCastException.
        return buildHistoryRequest((Void) input);
    }

    protected AsyncSource buildHistoryRequest(Void input) {
        // fetchHistory reads api only when the source invokes the callable.
        return AsyncSource.fromCallable(this::fetchHistory);
    }
}
