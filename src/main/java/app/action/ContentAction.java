package app.action;

import app.action.ActionContext;
import app.base.ActionResult;
import app.base.BaseAction;
import app.net.ActionFactory;
import io.reactivex.Single;
import model.BookSummary;

public class ContentAction extends BaseAction<Single<ActionResult>, BookSummary> {

    private final ActionFactory repository;

    public ContentAction(ActionContext provider, ActionFactory repository) {
        super(provider);
        this.repository = repository;
    }

    @Override
    protected Single buildRequest(BookSummary input) {
        return fetchDeferred(input);
    }

    protected Single fetchDeferred(BookSummary summary) {
        return Single.fromCallable(() -> fetch(summary));
    }

    /**
     * A title the factory reports valid short-circuits with code 600 and success false. Only
     * otherwise is createSingleAction called and its result returned as is.
     */
    private ActionResult fetch(BookSummary summary) {
        ActionResult result = new ActionResult();

        if (repository.isValid(summary.title)) {
            result.success = false;
            result.code = 600;
        } else {
            return repository.createSingleAction(summary);
        }

        return result;
    }

}
