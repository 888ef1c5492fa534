package app.store;

import app.action.ActionContext;
import app.base.ActionResult;
import app.base.BaseAction;
import app.util.Availability;
import app.net.ViewStateSource;
import io.reactivex.Single;

/**
 * Splash start-up check: without a network it answers at once with networkError set; otherwise it
 * asks the server for its state (a notice such as maintenance comes back in data).
 */
public class ItemStore extends BaseAction<Single<ActionResult>, Void> {
    private final ViewStateSource stateSource;
    private final Availability apiClient;

    public ItemStore(ActionContext context, ViewStateSource stateSource, Availability apiClient) {
        super(context);
        this.stateSource = stateSource;
        this.apiClient = apiClient;
    }

    @Override
    protected Single<ActionResult> buildRequest(Void input) {
        if (!apiClient.isAvailable()) {
            ActionResult result = new ActionResult();
            result.networkError = true;
            return Single.just(result);
        }
        return stateSource.observeError();
    }
}
