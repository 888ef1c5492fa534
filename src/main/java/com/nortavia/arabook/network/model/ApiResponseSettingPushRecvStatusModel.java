/*
 * Wraps the push-receive setting from objData as one boolean. getData returns null if objData is
 * absent, and isPushRcvFlag is false when the key is missing.
 */
package com.nortavia.arabook.network.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponseSettingPushRecvStatusModel extends ApiResponseBaseModel
{
    public class PushRecvStatus
    {
        @SerializedName("isPushRcvFlag")
        private boolean PushRcvFlag;

        public boolean isPushRcvFlag()
        {
            return PushRcvFlag;
        }
    }

    @SerializedName("objData")
    private PushRecvStatus Data;

    public PushRecvStatus getData()
    {
        return Data;
    }

    public void setData(PushRecvStatus data)
    {
        Data = data;
    }
}
