/*
 * Casts each emitted item to SyncRequest and returns RequestClient.fromCacheRequest's result,
 * whose data is null.
 */
package network;

public final class CacheResultMapper implements io.reactivex.functions.Function {
  @Override
  public final Object apply(Object obj) {
    return RequestClient.fromCacheRequest((app.request.SyncRequest) obj);
  }
}
