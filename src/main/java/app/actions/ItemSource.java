/*
 * Returns the animation record held by the ReaderSettings gateway each time apply runs; the Void
 * input is unused and can only be null.
 */
package app.actions;

import app.base.BaseSource;

import app.net.ReaderSettings;

import model.BookRecord;

/** Fetches settings and delivers them to the ViewModel */
public class ItemSource extends BaseSource<BookRecord, Void> {

    private final ReaderSettings gateway;

    public ItemSource(ReaderSettings gateway) {
        this.gateway = gateway;
    }

    @Override
    public BookRecord apply(Void input) {
        return gateway.getAnimation();
    }
}
