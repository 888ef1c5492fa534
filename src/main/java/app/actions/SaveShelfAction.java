/*
 * Passes a Range to the gateway's setLayout and returns null, the only value the Void result type
 * allows, so callers get nothing back.
 */
package app.actions;

import app.base.BaseSource;

import app.net.ReaderSettings;

import model.Range;

/** Persists the given layout through the gateway */
public class SaveShelfAction extends BaseSource<Void, Range> {

    private final ReaderSettings gateway;

    public SaveShelfAction(ReaderSettings gateway) {
        this.gateway = gateway;
    }

    public Void apply(Range layout) {
        gateway.setLayout(layout);
        return null;
    }
}
