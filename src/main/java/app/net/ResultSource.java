/*
 * Supplies a result as a raw RxJava Single with an unchecked item type.
 */
package app.net;

public interface ResultSource {
    io.reactivex.Single getResult();
}
