/*
 * Casts each emitted item to UploadRequest and returns RequestClient.fromUploadRequest's result,
 * holding the notice count.
 */
package network;

public final class UploadResultMapper implements io.reactivex.functions.Function {
  @Override
  public final Object apply(Object obj) {
    return RequestClient.fromUploadRequest((app.request.UploadRequest) obj);
  }
}
