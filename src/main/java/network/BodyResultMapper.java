package network;

/**
 * Passes obj to b_2.a, then returns fromBodyRequest(null), whose builder always throws.
 */
public final class BodyResultMapper implements io.reactivex.functions.Function {
  @Override
  public final Object apply(Object obj) {
    android.support.v4.media.session.b_2.a(obj);
    return RequestClient.fromBodyRequest(null);
  }
}
