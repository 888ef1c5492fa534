package app.action;

import app.base.ActionContext;
import app.base.ActionResult;
import app.base.BaseAction;
import app.net.ActionFactory;
import app.task.Task;

public class FlagAction extends BaseAction<Task<ActionResult>, Boolean> {

    private ActionFactory repo;

    public FlagAction(ActionContext provider, ActionFactory repo) {
        super(provider);
        this.repo = repo;
    }

    @Override
    protected Task execute(Boolean input) {
        return applyDeferred(input);
    }

    protected Task applyDeferred(Boolean add) {
        return Task.fromCallable(() -> apply(add));
    }

    /**
     * The Boolean is passed through as is, so a null add is not mapped to true or false here.
     */
    private ActionResult apply(Boolean add) {
        return repo.createToggleAction(add);
    }

}
