package app.base;

import app.action.ActionContext;
import io.reactivex.Single;

/**
 * An action whose request, built by a subclass, runs on the context's computation scheduler and
 * delivers its result on the main thread.
 */
public abstract class BaseAction<R, I> extends ActionRunner {

    protected BaseAction(ActionContext context) {
        super(context);
    }

    protected abstract R buildRequest(I input);

    @Override
    @SuppressWarnings("unchecked")
    Single<ActionResult> request(Object input) {
        return (Single<ActionResult>) buildRequest((I) input);
    }
}

/**
 * The public entry points, in a class without type parameters, so that subclasses of the raw
 * BaseAction still return a typed Single.
 */
abstract class ActionRunner {

    private final ActionContext context;

    ActionRunner(ActionContext context) {
        this.context = context;
    }

    abstract Single<ActionResult> request(Object input);

    public Single<ActionResult> execute(Object input) {
        return request(input)
                .subscribeOn(context.computation())
                .observeOn(context.mainThread());
    }

    public Single<ActionResult> run(Object input) {
        return execute(input);
    }
}
