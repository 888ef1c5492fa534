/*
 * Writes a BookRecord to the gateway through setAnimationType and returns null, since the Void
 * result type carries nothing back to the caller.
 */
package app.actions;

import app.base.BaseSource;

import app.net.ReaderSettings;

import model.BookRecord;

/** Persists the given record through the gateway */
public class SaveItemAction extends BaseSource<Void, BookRecord> {

    private final ReaderSettings gateway;

    public SaveItemAction(ReaderSettings gateway) {
        this.gateway = gateway;
    }

    public Void apply(BookRecord profile) {
        gateway.setAnimationType(profile);
        return null;
    }
}
