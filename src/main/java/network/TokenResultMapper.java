package network;

/**
 * Passes obj to b_2.a, then returns fromTokenRequest(null), whose builder always throws.
 */
public final class TokenResultMapper implements io.reactivex.functions.Function {
  @Override
  public final Object apply(Object obj) {
    android.support.v4.media.session.b_2.a(obj);
    return RequestClient.fromTokenRequest(null);
  }
}
