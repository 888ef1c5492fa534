/*
 * Holds the device fields that Gson serializes under the annotated keys. The int device code is 0
 * until set.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class BaseDeviceRequest {
    @SerializedName("strDeviceKey")
    private String deviceKey;
    @SerializedName("strIp")
    private String ip;
    @SerializedName("intDeviceCode")
    private int deviceCode;

    public void setDeviceCode(int deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
