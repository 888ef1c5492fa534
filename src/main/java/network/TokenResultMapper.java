/*
 * Casts each emitted item to TokenRequest and returns RequestClient.fromTokenRequest's result,
 * holding the push flag.
 */
package network;

public final class TokenResultMapper implements io.reactivex.functions.Function {
  @Override
  public final Object apply(Object obj) {
    return RequestClient.fromTokenRequest((app.request.TokenRequest) obj);
  }
}
