/*
 * Builds a deferred close action that takes no input, calling MenuActions only when the returned
 * Single is subscribed.
 */
package app.request2;

import app.net.MenuActions;

import app.action.ActionContext;
import app.base.BaseAction;

import io.reactivex.Single;

public class SessionRequest extends BaseAction {

    private MenuActions api;

    public SessionRequest(ActionContext context, MenuActions api) {
        super(context);
        this.api = api;
    }

    @Override
    protected Single buildRequest(Object input) {
        // The cast to Void succeeds only for null, so the input must be null.
        return buildSessionRequest((Void) input);
    }

    protected Single buildSessionRequest(Void input) {
        // The bound reference captures the current api when the Single is built; the call itself
        // still waits for subscription.
        return Single.fromCallable(api::createCloseAction);
    }
}
