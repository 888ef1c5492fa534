/*
 * Parses the home banner list from objData into BannerInfo entries. Each holds an image URL, a
 * link URL, a landing number, a name and a default flag; no getters are defined.
 */
package com.nortavia.arabook.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ApiResponseHomeBannerListModel extends ApiResponseBaseModel
{
    public class BannerInfo
    {
        @SerializedName("intBannerNo")
        private int BannerNo;
        @SerializedName("strBannerImageURL")
        private String BannerImageURL;
        @SerializedName("strBannerLinkURL")
        private String BannerLinkURL;
        @SerializedName("intLandingNo")
        private int LandingNo;
        @SerializedName("strBannerName")
        private String BannerName;
        /**
         * The server key starts with "is", and the annotation maps it onto this boolean.
         */
        @SerializedName("isDefaultBannerFlag")
        private boolean DefaultBannerFlag;
    }

    @SerializedName("objData")
    private ArrayList<BannerInfo> Data;

}
