/*
 * Parses the home campaign list from objData into CampaignInfo entries. Each carries display text
 * and an image, usage limits, a condition and a discount as integer codes with values, and start,
 * end and expiry dates as strings; no getters are defined.
 */
package com.nortavia.arabook.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ApiResponseHomeCampaignListModel extends ApiResponseBaseModel
{
    public class CampaignInfo
    {
        @SerializedName("intCampaignPubID")
        private int CampaignPubID;
        @SerializedName("strCampaignName")
        private String CampaignName;
        @SerializedName("strCampaignDesc")
        private String CampaignDesc;
        /**
         * The usage limit is an int flag plus an available count; this class gives the flag's
         * values no meaning.
         */
        @SerializedName("intUseUnLimitFlag")
        private int UseUnLimitFlag;
        @SerializedName("intUseAvailCnt")
        private int UseAvailCnt;
        @SerializedName("intCondCode")
        private int CondCode;
        @SerializedName("intCondVal")
        private int CondVal;
        @SerializedName("intDCCode")
        private int DCCode;
        /**
         * The discount value is a long, while its code and the condition value are ints. The Java
         * name keeps the server's lng prefix.
         */
        @SerializedName("lngDCVal")
        private long lngDCVal;
        @SerializedName("strComment")
        private String Comment;
        @SerializedName("intCampaignTypeCode")
        private int CampaignTypeCode;
        @SerializedName("strCampaignImage")
        private String CampaignImage;
        @SerializedName("strStartDate")
        private String StartDate;
        @SerializedName("strEndDate")
        private String EndDate;
        @SerializedName("strExpireDate")
        private String ExpireDate;
    }

    @SerializedName("objData")
    private ArrayList<CampaignInfo> Data;
}
