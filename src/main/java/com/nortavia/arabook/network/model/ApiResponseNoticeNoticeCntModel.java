/*
 * Wraps a single notice count from objData in NoticeCntInfo. getData returns it, null when the key
 * is absent, and setData replaces the holder.
 */
package com.nortavia.arabook.network.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponseNoticeNoticeCntModel extends ApiResponseBaseModel
{
    public class NoticeCntInfo
    {
        /**
         * The count is an int and stays 0 when the key is missing.
         */
        @SerializedName("intNoticeCnt")
        private int intNoticeCnt;

        public int getIntNoticeCnt()
        {
            return intNoticeCnt;
        }
    }

    @SerializedName("objData")
    private NoticeCntInfo Data;

    public NoticeCntInfo getData()
    {
        return Data;
    }

    public void setData(NoticeCntInfo data)
    {
        Data = data;
    }
}
