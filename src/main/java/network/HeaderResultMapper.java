/*
 * Casts each emitted item to HeaderRequest and returns RequestClient.fromHeaderRequest's result,
 * holding the book list.
 */
package network;

public final class HeaderResultMapper implements io.reactivex.functions.Function {
  @Override
  public final Object apply(Object obj) {
    return RequestClient.fromHeaderRequest((app.request.HeaderRequest) obj);
  }
}
