/*
 * Casts each emitted item to StatusRequest and returns RequestClient.fromStatusRequest's result.
 */
package network;

public final class StatusResultMapper implements io.reactivex.functions.Function {
  @Override
  public final Object apply(Object obj) {
    return RequestClient.fromStatusRequest((app.request.StatusRequest) obj);
  }
}
