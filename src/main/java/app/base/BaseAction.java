package app.base;

import app.action.ActionContext;
import io.reactivex.Single;

/**
 * An action whose request, built by a subclass, runs on the context's computation scheduler and
 * delivers its result on the main thread.
 */
public abstract class BaseAction<R, I> {

    private final ActionContext context;

    protected BaseAction(ActionContext context) {
        this.context = context;
    }

    protected abstract R buildRequest(I input);

    @SuppressWarnings("unchecked")
    public Single<ActionResult> execute(I input) {
        return ((Single<ActionResult>) buildRequest(input))
                .subscribeOn(context.computation())
                .observeOn(context.mainThread());
    }

    public Single<ActionResult> run(I input) {
        return execute(input);
    }
}
