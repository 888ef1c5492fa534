/*
 * Parses one sync response whose objData holds three lists at once: annotations, bookmarks and
 * reading states. Each list reuses the item class of the matching single-kind sync model, so both
 * kinds of response share one item type.
 */
package com.nortavia.arabook.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ApiResponseBookSyncReadingInfoAllModel extends ApiResponseBaseModel
{
    public class ReadingInfoAll
    {
        @SerializedName("objResAnnotationList")
        private ArrayList<ApiResponseBookSyncAnnotationListModel.AnnotationInfo> objAnnotationData;
        @SerializedName("objResBookmarkList")
        private ArrayList<ApiResponseBookSyncBookmarkListModel.BookmarkInfo> objBookmarkData;
        @SerializedName("objResReadingStateList")
        private ArrayList<ApiResponseBookSyncReadingStateList.ReadingStateInfo> objReadingStateData;

        /**
         * Returns a raw ArrayList, so callers must cast each element to AnnotationInfo. It is null
         * when the response lacks the key; the other two getters behave the same way.
         */
        public ArrayList getAnnotationData()
        {
            return objAnnotationData;
        }

        public ArrayList getBookmarkData()
        {
            return objBookmarkData;
        }

        public ArrayList getReadingStateData()
        {
            return objReadingStateData;
        }
    }

    @SerializedName("objData")
    private ReadingInfoAll Data;

    public ReadingInfoAll getData()
    {
        return Data;
    }

    public void setData(ReadingInfoAll data)
    {
        Data = data;
    }
}
