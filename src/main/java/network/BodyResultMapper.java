/*
 * Casts each emitted item to BodyRequest and returns RequestClient.fromBodyRequest's result.
 */
package network;

public final class BodyResultMapper implements io.reactivex.functions.Function {
  @Override
  public final Object apply(Object obj) {
    return RequestClient.fromBodyRequest((app.request.BodyRequest) obj);
  }
}
