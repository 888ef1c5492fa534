package com.nortavia.arabook.network.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponseSystemAppVersionInfoModel extends ApiResponseBaseModel
{
    /**
     * Newest and minimum app versions, held as strings; nothing here compares them. The settings
     * screen reads the newest one as the item's name.
     */
    public class AppVersionInfo extends model.NamedItem
    {
        @SerializedName("strNewAppVersion")
        private String NewAppVersion;
        @SerializedName("strMinAppVersion")
        private String MinAppVersion;
    }

    @SerializedName("objData")
    private AppVersionInfo Data;

    public AppVersionInfo getData()
    {
        if (Data != null) Data.name = Data.NewAppVersion;
        return Data;
    }
}
