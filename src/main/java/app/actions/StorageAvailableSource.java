package app.actions;

import app.base.BaseSource;

import app.net.ReaderSettings;

/** Fetches the fullscreen flag and provides it to the ViewModel */
public class StorageAvailableSource extends BaseSource<Boolean, Void> {

    private final ReaderSettings gateway;

    public StorageAvailableSource(ReaderSettings gateway) {
        this.gateway = gateway;
    }

    /**
     * Ignores its input and returns the gateway's fullscreen flag as reported.
     */
    @Override
    public Boolean apply(Void input) {
        return gateway.isFullscreen();
    }
}
