/*
 * Exposes error and loading state as raw RxJava Singles with unchecked item types.
 */
package app.net;

public interface ViewStateSource {
    io.reactivex.Single observeError();
    io.reactivex.Single observeLoading();
}
