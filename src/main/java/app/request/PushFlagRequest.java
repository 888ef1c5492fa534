/*
 * Carries one int flag, serialized as isPushRcvFlag, which is 0 until set.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class PushFlagRequest {
    @SerializedName("isPushRcvFlag")
    private int pushRcvFlag;

    public void setPushRcvFlag(int pushRcvFlag) {
        this.pushRcvFlag = pushRcvFlag;
    }
}
