/*
 * Returns the margins held by the gateway as a Point2 each time apply runs; the Void input is
 * unused and can only be null.
 */
package app.actions;

import app.base.BaseSource;

import app.net.ReaderSettings;

import model.Point2;

/** Fetches settings and delivers them to the ViewModel */
public class StorageSource extends BaseSource<Point2, Void> {

    private final ReaderSettings gateway;

    public StorageSource(ReaderSettings gateway) {
        this.gateway = gateway;
    }

    @Override
    public Point2 apply(Void input) {
        return gateway.getMargins();
    }
}
