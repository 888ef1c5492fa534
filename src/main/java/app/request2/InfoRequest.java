package app.request2;

import app.net.MenuActions;

import action.ActionContext;
import action.ActionResult;
import action.BaseAction;

import reactive.AsyncSource;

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
    protected AsyncSource buildRequest(Object input) {
        // Only null passes the Void cast; any other input throws ClassCastException.
        return buildInfoRequest((Void) input);
    }

    protected AsyncSource buildInfoRequest(Void input) {
        // fetchInfo reads api only when the source invokes the callable.
        return AsyncSource.fromCallable(this::fetchInfo);
    }
}
