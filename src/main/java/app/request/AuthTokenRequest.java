/*
 * Adds an auth token, serialized as strAuthToken, to the inherited device fields.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class AuthTokenRequest extends BaseDeviceRequest {
    @SerializedName("strAuthToken")
    private String authToken;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}
