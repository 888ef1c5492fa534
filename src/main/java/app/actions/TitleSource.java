/*
 * Returns the gateway's layout as a Range whenever apply is called, ignoring its Void input, which
 * can only be null.
 */
package app.actions;

import app.base.BaseSource;

import app.net.ReaderSettings;

import model.Range;

/** Fetches from gateway and provides to ViewModel */
public class TitleSource extends BaseSource<Range, Void> {

    private final ReaderSettings gateway;

    public TitleSource(ReaderSettings gateway) {
        this.gateway = gateway;
    }

    @Override
    public Range apply(Void input) {
        return gateway.getLayout();
    }
}
