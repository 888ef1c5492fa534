/*
 * Returns the gateway's observeTheme Single unchanged, so subscribers still get the theme result.
 * When that Single succeeds, its data is also passed as a Boolean to observeFullscreen as a side
 * effect.
 */
package app.actions;

import app.action.ActionContext;
import app.base.ActionResult;
import app.base.BaseAction;

import app.net.ReaderSettings;

import io.reactivex.Single;

/** Observes the theme and, on success, passes the returned flag to the gateway */
public class RefreshAction extends BaseAction {

    private final ReaderSettings gateway;

    public RefreshAction(ActionContext ctx, ReaderSettings gateway) {
        super(ctx);
        this.gateway = gateway;
    }

    @Override
    protected Single buildRequest(Object input) {
        return createRefresh((Void) input);
    }

    protected Single createRefresh(Void input) {
        return gateway.observeTheme()
                .doOnSuccess(result -> applyRefresh((ActionResult) result));
    }

    private void applyRefresh(ActionResult result) {
        // A failed result is skipped, so its data is never cast to Boolean.
        if (result.success) {
            gateway.observeFullscreen((Boolean) result.data);
        }
    }
}
