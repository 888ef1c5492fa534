package app.actions;

import app.base.ActionContext;
import app.base.BaseAction;

import app.net.ReaderSettings;

import h5.j_2;

/** Passes the fullscreen flag to the gateway */
public class ToggleAction extends BaseAction {

    private final ReaderSettings gateway;

    public ToggleAction(ActionContext ctx, ReaderSettings gateway) {
        super(ctx);
        this.gateway = gateway;
    }

    @Override
    protected j_2 execute(Object input) {
        // Input must be a Boolean or null; any other type throws ClassCastException here.
        return toggle((Boolean) input);
    }

    protected j_2 toggle(Boolean flag) {
        return gateway.observeFullscreen(flag);
    }
}
