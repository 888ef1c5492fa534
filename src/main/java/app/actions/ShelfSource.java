package app.actions;

import app.base.BaseSource;

import app.net.ReaderSettings;

import model.FontSettings;

/** Fetches settings and delivers them to the ViewModel */
public class ShelfSource extends BaseSource<FontSettings, Void> {

    private final ReaderSettings gateway;

    public ShelfSource(ReaderSettings gateway) {
        this.gateway = gateway;
    }

    /**
     * Ignores its input and returns the gateway's current font settings unchanged.
     */
    @Override
    public FontSettings apply(Void input) {
        return gateway.getFontSettings();
    }
}
