/*
 * Forwards the given Boolean to the gateway's setHyphenate setting and returns null because the
 * Void result type has no other value.
 */
package app.actions;

import app.base.BaseSource;

import app.net.ReaderSettings;

/** Persists the given flag using a gateway call */
public class SetWifiOnlyAction extends BaseSource<Void, Boolean> {

    private final ReaderSettings gateway;

    public SetWifiOnlyAction(ReaderSettings gateway) {
        this.gateway = gateway;
    }

    public Void apply(Boolean enabled) {
        gateway.setHyphenate(enabled);
        return null;
    }
}
