/*
 * Reads the current margin value from the ReaderSettings gateway each time apply runs; the Void
 * input is unused and can only be null.
 */
package app.actions;

import app.base.BaseSource;

import app.net.ReaderSettings;

import model.Progress;

/** Fetches settings and delivers them to the ViewModel */
public class CategorySource extends BaseSource<Progress, Void> {

    private final ReaderSettings gateway;

    public CategorySource(ReaderSettings gateway) {
        this.gateway = gateway;
    }

    @Override
    public Progress apply(Void input) {
        return gateway.getMargin();
    }
}
