/*
 * Wraps the factory's toggle action in a deferred Single. buildRequest passes the Boolean to
 * applyDeferred. createToggleAction runs only when the Single is subscribed, once for each
 * subscription, and its result is emitted unchanged.
 */
package app.action;

import app.action.ActionContext;
import app.base.ActionResult;
import app.base.BaseAction;
import app.net.ActionFactory;
import io.reactivex.Single;

public class FlagAction extends BaseAction<Single<ActionResult>, Boolean> {

    private ActionFactory repo;

    public FlagAction(ActionContext provider, ActionFactory repo) {
        super(provider);
        this.repo = repo;
    }

    @Override
    protected Single buildRequest(Boolean input) {
        return applyDeferred(input);
    }

    protected Single applyDeferred(Boolean add) {
        return Single.fromCallable(() -> apply(add));
    }

    private ActionResult apply(Boolean add) {
        return repo.createToggleAction(add);
    }

}
