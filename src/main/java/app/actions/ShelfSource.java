/*
 * Returns the gateway's font settings as a model.ReaderSettings; the fully qualified name keeps it
 * apart from the app.net.ReaderSettings gateway type.
 */
package app.actions;

import app.base.BaseSource;

import app.net.ReaderSettings;


/** Fetches settings and delivers them to the ViewModel */
public class ShelfSource extends BaseSource<model.ReaderSettings, Void> {

    private final ReaderSettings gateway;

    public ShelfSource(ReaderSettings gateway) {
        this.gateway = gateway;
    }

    @Override
    public model.ReaderSettings apply(Void input) {
        return gateway.getFontSettings();
    }
}
