package app.actions;

import app.base.BaseSource;

import app.net.ReaderSettings;

/** Persists the given flag using a simple gateway method */
public class SetAutoSyncAction extends BaseSource<Void, Boolean> {

    private final ReaderSettings gateway;

    public SetAutoSyncAction(ReaderSettings gateway) {
        this.gateway = gateway;
    }

    /**
     * Stores the flag through the gateway's setBold and always returns null.
     */
    public Void apply(Boolean enabled) {
        gateway.setBold(enabled);
        return null;
    }
}
