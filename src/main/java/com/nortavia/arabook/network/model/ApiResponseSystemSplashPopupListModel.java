/*
 * Parses the splash popup list from objData into PopupInfo entries. Each has an image, a link, a
 * type code, a title, a message, button text and start and end dates; only the image and link URLs
 * have getters.
 */
package com.nortavia.arabook.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ApiResponseSystemSplashPopupListModel extends ApiResponseBaseModel
{
    public class PopupInfo
    {
        @SerializedName("intPopupMgmtNo")
        private int PopupMgmtNo;
        @SerializedName("strImgURL")
        private String ImgURL;
        @SerializedName("strLinkURL")
        private String LinkURL;
        @SerializedName("intPopupTypeCode")
        private int PopupTypeCode;
        @SerializedName("strPopupTitle")
        private String PopupTitle;
        @SerializedName("strPopupMsg")
        private String PopupMsg;
        @SerializedName("strBtnMsg")
        private String BtnMsg;
        /**
         * Dates are strings, and nothing here filters entries by them.
         */
        @SerializedName("strStartDate")
        private String StartDate;
        @SerializedName("strEndDate")
        private String EndDate;

        public String getImgURL()
        {
            return ImgURL;
        }

        public String getLinkURL()
        {
            return LinkURL;
        }
    }

    @SerializedName("objData")
    private ArrayList<PopupInfo> Data;

    /**
     * Returns a raw ArrayList, so elements must be cast to PopupInfo.
     */
    public ArrayList getData()
    {
        return Data;
    }
}
