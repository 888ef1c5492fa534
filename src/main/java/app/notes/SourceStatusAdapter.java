/*
 * Serves StateSource.getState from RequestApi.fetchNotifications, returning that Single unchanged.
 */
package app.notes;

import app.net.StateSource;
import network.RequestApi;
import io.reactivex.Single;

public class SourceStatusAdapter implements StateSource {

    private final RequestApi source;

    public SourceStatusAdapter(RequestApi source) {
        this.source = source;
    }


    @Override
    public Single getState() {
        return source.fetchNotifications();
    }

}
