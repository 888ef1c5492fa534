/*
 * Parses a list of saved reading positions from objData, one ReadingStateInfo per book. The
 * getters expose the book number, the chapter index and both position values for the caller to
 * apply.
 */
package com.nortavia.arabook.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ApiResponseBookSyncReadingStateList extends ApiResponseBaseModel
{
    public class ReadingStateInfo
    {
        @SerializedName("lngEBookNo")
        private long EBookNo;
        @SerializedName("lngUserNo")
        private long UserNo;
        /**
         * The two positions come as doubles next to ChapterIndex. No range is checked here, so any
         * value the server sends is kept.
         */
        @SerializedName("dblLocalPosition")
        private double LocalPosition;
        @SerializedName("dblGlobalPosition")
        private double GlobalPosition;
        @SerializedName("intChapterIndex")
        private int ChapterIndex;
        /**
         * Dates stay as the server's strings; nothing here parses them.
         */
        @SerializedName("strRegDate")
        private String RegDate;
        @SerializedName("strUpdDate")
        private String UpdDate;

        public int getChapterIndex()
        {
            return ChapterIndex;
        }

        public long getEBookNo()
        {
            return EBookNo;
        }

        public double getGlobalPosition()
        {
            return GlobalPosition;
        }

        public double getLocalPosition()
        {
            return LocalPosition;
        }
    }

    @SerializedName("objData")
    private ArrayList<ReadingStateInfo> Data;

    /**
     * The list is typed, unlike the combined sync model's raw getters. It is null if objData is
     * absent.
     */
    public ArrayList<ReadingStateInfo> getData() {
        return Data;
    }
}
