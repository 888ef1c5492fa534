package com.nortavia.arabook.network.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponseSystemAppVersionInfoModel extends ApiResponseBaseModel
{
    /**
     * Newest and minimum app versions, held as strings; nothing here compares them.
     */
    public class AppVersionInfo
    {
        @SerializedName("strNewAppVersion")
        private String NewAppVersion;
        @SerializedName("strMinAppVersion")
        private String MinAppVersion;
    }

    @SerializedName("objData")
    private AppVersionInfo Data;
}
