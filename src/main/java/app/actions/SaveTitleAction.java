/*
 * Passes a Point2 to the gateway's setMargins and returns null, the only value the Void result
 * type allows, so callers get nothing back.
 */
package app.actions;

import app.base.BaseSource;

import app.net.ReaderSettings;

import model.Point2;

/** Persists the given margins through the gateway */
public class SaveTitleAction extends BaseSource<Void, Point2> {

    private final ReaderSettings gateway;

    public SaveTitleAction(ReaderSettings gateway) {
        this.gateway = gateway;
    }

    public Void apply(Point2 position) {
        gateway.setMargins(position);
        return null;
    }
}
