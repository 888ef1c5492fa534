/*
 * Parses the notice list from objData into NoticeInfo entries. Each has a sequence number, type
 * code, content, URL, two dates and a received flag; getters cover only the content, the type code
 * and the registration date.
 */
package com.nortavia.arabook.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ApiResponseNoticeNoticeListModel extends ApiResponseBaseModel
{
    public static class NoticeInfo
    {
        @SerializedName("intSeqNo")
        private int SeqNo;
        @SerializedName("intNoticeTypeCode")
        private int NoticeTypeCode;
        @SerializedName("strNoticeContent")
        private String NoticeContent;
        @SerializedName("strURL")
        private String URL;
        @SerializedName("strRegDate")
        private String RegDate;
        @SerializedName("strUpdDate")
        private String UpdDate;
        /**
         * The server key begins with "is", and the annotation maps it onto this boolean.
         */
        @SerializedName("isNoticeRcvFlag")
        private boolean NoticeRcvFlag;

        public String getNoticeContent()
        {
            return NoticeContent;
        }

        public int getNoticeTypeCode()
        {
            return NoticeTypeCode;
        }

        public String getRegDate()
        {
            return RegDate;
        }
    }

    @SerializedName("objData")
    private ArrayList<NoticeInfo> Data;

    /**
     * Returns a raw ArrayList, so elements need a cast to NoticeInfo.
     */
    public ArrayList getData()
    {
        return Data;
    }
}
