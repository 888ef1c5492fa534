/*
 * Exposes RequestApi.fetchFeed as a ResultSource, returning its Single without mapping.
 */
package app.notes;

import app.net.ResultSource;
import network.RequestApi;
import io.reactivex.Single;

public class PrimarySourceAdapter implements ResultSource {

    private final RequestApi source;

    public PrimarySourceAdapter(RequestApi source) {
        this.source = source;
    }


    @Override
    public Single getResult() {
        return source.fetchFeed();
    }

}
