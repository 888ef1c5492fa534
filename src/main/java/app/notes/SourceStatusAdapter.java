package app.notes;

import app.net.StateSource;
import network.RequestApi;
import stream.ResultStream;

public class SourceStatusAdapter implements StateSource {

    private final RequestApi source;

    public SourceStatusAdapter(RequestApi source) {
        this.source = source;
    }


    /**
     * Returns the stream from fetchNotifications directly; nothing is cached.
     */
    @Override
    public ResultStream getState() {
        return source.fetchNotifications();
    }

}
