package network;

/**
 * Passes obj to b_2.a, then returns fromUploadRequest(null), whose builder always throws.
 */
public final class UploadResultMapper implements io.reactivex.functions.Function {
  @Override
  public final Object apply(Object obj) {
    android.support.v4.media.session.b_2.a(obj);
    return RequestClient.fromUploadRequest(null);
  }
}
