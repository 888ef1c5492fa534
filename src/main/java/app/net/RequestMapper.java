/*
 * Maps model.SortOptions to a raw RxJava Single with an unchecked item type.
 */
package app.net;

public interface RequestMapper {
    io.reactivex.Single mapRequest( model.SortOptions o);
}
