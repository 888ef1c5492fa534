package app.action;

import app.base.ActionContext;
import app.base.ActionResult;
import app.base.BaseAction;
import app.net.ActionFactory;
import app.task.Task;
import model.BookPair;

public class LookupAction extends BaseAction<Task, BookPair> {

    private final ActionFactory repository;

    public LookupAction(ActionContext provider, ActionFactory repository) {
        super(provider);
        this.repository = repository;
    }

    @Override
    protected Task execute(BookPair input) {
        return loadDeferred(input);
    }

    /**
     * The factory call sits inside the callable, so execute itself makes no request.
     */
    protected Task loadDeferred(BookPair pair) {
        return Task.fromCallable(() -> load(pair));
    }

    /**
     * pair.first and pair.second are passed in that order, unchanged.
     */
    private ActionResult load(BookPair pair) {
        return repository.createRangeAction(pair.first, pair.second);
    }
}
