/*
 * Casts each emitted item to StatusRequest and returns RequestClient.fromUserRequest's login
 * result.
 */
package network;

public final class UserResultMapper implements io.reactivex.functions.Function {
  @Override
  public final Object apply(Object obj) {
    return RequestClient.fromUserRequest((app.request.StatusRequest) obj);
  }
}
