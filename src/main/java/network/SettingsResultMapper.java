/*
 * Casts each emitted item to SettingsRequest and returns RequestClient.fromSettingsRequest's
 * result.
 */
package network;

public final class SettingsResultMapper implements io.reactivex.functions.Function {
  @Override
  public final Object apply(Object obj) {
    return RequestClient.fromSettingsRequest((app.request.SettingsRequest) obj);
  }
}
