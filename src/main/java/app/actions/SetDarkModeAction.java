package app.actions;

import app.base.BaseSource;

import app.net.ReaderSettings;

/** Persists the given flag using a single gateway call */
public class SetDarkModeAction extends BaseSource<Void, Boolean> {

    private final ReaderSettings gateway;

    public SetDarkModeAction(ReaderSettings gateway) {
        this.gateway = gateway;
    }

    /**
     * Stores the flag through setNightMode and always returns null.
     */
    public Void apply(Boolean enabled) {
        gateway.setNightMode(enabled);
        return null;
    }
}
