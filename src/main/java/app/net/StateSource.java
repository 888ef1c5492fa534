/*
 * Supplies state as a raw RxJava Single with an unchecked item type.
 */
package app.net;

public interface StateSource {
    io.reactivex.Single getState();
}
