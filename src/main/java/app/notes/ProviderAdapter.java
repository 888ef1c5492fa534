/*
 * Maps ViewStateSource onto RequestApi: observeLoading returns fetchSearch and observeError
 * returns fetchProfile, both Singles unchanged.
 */
package app.notes;

import app.net.ViewStateSource;
import network.RequestApi;
import io.reactivex.Single;

public class ProviderAdapter implements ViewStateSource {

    private RequestApi source;

    public ProviderAdapter(RequestApi source) {
        this.source = source;
    }


    @Override
    public Single observeLoading() {
        return source.fetchSearch();
    }

    @Override
    public Single observeError() {
        return source.fetchProfile();
    }
}
