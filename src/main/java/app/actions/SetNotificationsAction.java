package app.actions;

import app.base.BaseSource;

import app.net.ReaderSettings;

/** Persists the given flag using a single gateway call */
public class SetNotificationsAction extends BaseSource<Void, Boolean> {

    private final ReaderSettings gateway;

    public SetNotificationsAction(ReaderSettings gateway) {
        this.gateway = gateway;
    }

    /**
     * Stores the flag through the gateway's setJustify and always returns null.
     */
    public Void apply(Boolean enabled) {
        gateway.setJustify(enabled);
        return null;
    }
}
