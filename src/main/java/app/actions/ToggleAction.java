/*
 * Sends a fullscreen flag to the gateway when the action runs: buildRequest casts its input to
 * Boolean and returns the Single from observeFullscreen unchanged.
 */
package app.actions;

import app.action.ActionContext;
import app.base.BaseAction;

import app.net.ReaderSettings;

import io.reactivex.Single;

/** Passes the fullscreen flag to the gateway */
public class ToggleAction extends BaseAction {

    private final ReaderSettings gateway;

    public ToggleAction(ActionContext ctx, ReaderSettings gateway) {
        super(ctx);
        this.gateway = gateway;
    }

    @Override
    protected Single buildRequest(Object input) {
        return toggle((Boolean) input);
    }

    protected Single toggle(Boolean flag) {
        return gateway.observeFullscreen(flag);
    }
}
