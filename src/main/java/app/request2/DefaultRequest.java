package app.request2;

import app.net.MenuActions;

import action.ActionContext;
import action.ActionResult;
import action.BaseAction;

import reactive.AsyncSource;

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
    protected AsyncSource buildRequest(Object input) {
        // Only null passes the Void cast; any other input throws ClassCastException.
        return buildDefaultRequest((Void) input);
    }

    protected AsyncSource buildDefaultRequest(Void input) {
        // fetchDefault reads api only when the source invokes the callable.
        return AsyncSource.fromCallable(this::fetchDefault);
    }
}
