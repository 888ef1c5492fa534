/*
 * Casts each emitted item to MediaRequest and returns RequestClient.fromMediaRequest's result,
 * holding any maintenance notice.
 */
package network;

public final class MediaResultMapper implements io.reactivex.functions.Function {
  @Override
  public final Object apply(Object obj) {
    return RequestClient.fromMediaRequest((app.request.MediaRequest) obj);
  }
}
