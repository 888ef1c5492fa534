package app.request2;

import app.net.MenuActions;

import action.ActionContext;
import action.BaseAction;

import reactive.AsyncSource;

public class SessionRequest extends BaseAction {

    private MenuActions api;

    public SessionRequest(ActionContext context, MenuActions api) {
        super(context);
        this.api = api;
    }

    @Override
    protected AsyncSource buildRequest(Object input) {
        // Only null passes the Void cast; any other input throws ClassCastException.
        return buildSessionRequest((Void) input);
    }

    protected AsyncSource buildSessionRequest(Void input) {
        // The bound reference reads api now, so a null api throws here, not later.
        return AsyncSource.fromCallable(api::createCloseAction);
    }
}
