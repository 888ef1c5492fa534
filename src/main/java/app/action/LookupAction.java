/*
 * Turns a BookPair into a deferred Single. Its first and second values go to the factory's
 * createRangeAction only when the Single is subscribed, once for each subscription, and the
 * resulting ActionResult is emitted as is.
 */
package app.action;

import app.action.ActionContext;
import app.base.ActionResult;
import app.base.BaseAction;
import app.net.ActionFactory;
import io.reactivex.Single;
import model.BookPair;

public class LookupAction extends BaseAction<Single, BookPair> {

    private final ActionFactory repository;

    public LookupAction(ActionContext provider, ActionFactory repository) {
        super(provider);
        this.repository = repository;
    }

    @Override
    protected Single buildRequest(BookPair input) {
        return loadDeferred(input);
    }

    protected Single loadDeferred(BookPair pair) {
        return Single.fromCallable(() -> load(pair));
    }

    private ActionResult load(BookPair pair) {
        return repository.createRangeAction(pair.first, pair.second);
    }
}
