package app.store;

import app.action.ActionContext;
import app.base.ActionResult;
import app.base.BaseAction;
import app.net.ViewStateSource;
import app.util.Availability;
import io.reactivex.Single;

/**
 * Looks up the app version the backend offers; the result's data names it. Without a network the
 * result is a network error and nothing is asked.
 */
public class ApiViewModelFactory extends BaseAction<Single<ActionResult>, Object> {

    private final ViewStateSource remote;
    private final Availability network;

    public ApiViewModelFactory(ActionContext context, ViewStateSource remote, Availability network) {
        super(context);
        this.remote = remote;
        this.network = network;
    }

    @Override
    protected Single<ActionResult> buildRequest(Object input) {
        if (!network.isAvailable()) {
            ActionResult result = new ActionResult();
            result.networkError = true;
            return Single.just(result);
        }
        return remote.observeLoading();
    }

    public Single<ActionResult> load(Object input) {
        return execute(input);
    }
}
