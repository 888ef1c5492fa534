/*
 * Casts each emitted item to SyncRequest and returns RequestClient.fromSyncRequest's result.
 */
package network;

public final class SyncResultMapper implements io.reactivex.functions.Function {
  @Override
  public final Object apply(Object obj) {
    return RequestClient.fromSyncRequest((app.request.SyncRequest) obj);
  }
}
