/*
 * Adds the login fields to the inherited device key, ip and device code, so one object serializes
 * to a single JSON body with every key from both classes. Each field is written under its
 * annotated name. Fields are filled only through the setters. A string left unset stays null, and
 * Gson by default leaves null fields out of the output.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class LoginRequest extends BaseDeviceRequest {
    @SerializedName("strUserId")
    private String userId;
    @SerializedName("strIdentifier")
    private String identifier;
    @SerializedName("strUserPwd")
    private String userPwd;
    @SerializedName("strAppVer")
    private String appVersion;
    @SerializedName("strMACAddr")
    private String macAddress;
    @SerializedName("strDeviceType")
    private String deviceType;
    @SerializedName("strDeviceName")
    private String deviceName;
    @SerializedName("strOSName")
    private String osName;
    @SerializedName("strOSVer")
    private String osVersion;

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
