/*
 * Parses a page of library books from objData into EBookInfo entries. Each entry combines
 * catalogue data with a chapter index and two position values. The catalogue data covers names,
 * category, genre, site code, thumbnail, series placement, and registration, update and change
 * dates. EBookModel has the same field set with setters, so values read here can be copied across
 * field by field.
 */
package com.nortavia.arabook.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ApiResponseLibraryEbookListModel extends ApiResponseBaseModel
{
    public static class EBookInfo
    {
        /**
         * Row number as sent by the server; no ordering is applied here.
         */
        @SerializedName("intRowNum")
        private int RowNum;
        @SerializedName("lngEBookNo")
        private long EBookNo;
        @SerializedName("strAuthorName")
        private String AuthorName;
        @SerializedName("strEBookName")
        private String EBookName;
        @SerializedName("intCategoryNo")
        private int CategoryNo;
        @SerializedName("strCategoryName")
        private String CategoryName;
        @SerializedName("intSiteCode")
        private int SiteCode;
        @SerializedName("strThumbnailURL")
        private String ThumbnailURL;
        @SerializedName("intGenreNo")
        private int GenreNo;
        @SerializedName("strGenreName")
        private String GenreName;
        @SerializedName("strRegDate")
        private String RegDate;
        @SerializedName("strUpdDate")
        private String UpdDate;
        /**
         * The change date is a separate string from the update date. RightInfo in the rights-check
         * model reads the same key.
         */
        @SerializedName("strEBookChgDate")
        private String EBookChgDate;
        /**
         * Series data comes as an int flag plus a number, a name and an episode. The flag is an
         * int rather than a boolean, and this class does not interpret it.
         */
        @SerializedName("intSeriesFlag")
        private int SeriesFlag;
        @SerializedName("intSeriesNo")
        private int SeriesNo;
        @SerializedName("strSeriesName")
        private String SeriesName;
        @SerializedName("intSeriesEpisode")
        private int SeriesEpisode;
        /**
         * These are the same three keys as ReadingStateInfo in the reading-state model, so a list
         * entry and a sync entry hold a position in the same form.
         */
        @SerializedName("intChapterIndex")
        private int ChapterIndex;
        @SerializedName("dblLocalPosition")
        private double LocalPosition;
        @SerializedName("dblGlobalPosition")
        private double GlobalPosition;
        private float DownloadedProgress;
        private long DownloadedSize;
        private int DownloadStatus;

        public String getAuthorName()
        {
            return AuthorName;
        }

        public String getCategoryName()
        {
            return CategoryName;
        }

        public int getCategoryNo()
        {
            return CategoryNo;
        }

        public int getChapterIndex()
        {
            return ChapterIndex;
        }

        public String getEBookChgDate()
        {
            return EBookChgDate;
        }

        public String getEBookName()
        {
            return EBookName;
        }

        public long getEBookNo()
        {
            return EBookNo;
        }

        public String getGenreName()
        {
            return GenreName;
        }

        public int getGenreNo()
        {
            return GenreNo;
        }

        public double getGlobalPosition()
        {
            return GlobalPosition;
        }

        public double getLocalPosition()
        {
            return LocalPosition;
        }

        public String getRegDate()
        {
            return RegDate;
        }

        public int getSeriesEpisode()
        {
            return SeriesEpisode;
        }

        public int getSeriesFlag()
        {
            return SeriesFlag;
        }

        public String getSeriesName()
        {
            return SeriesName;
        }

        public int getSeriesNo()
        {
            return SeriesNo;
        }

        public int getSiteCode()
        {
            return SiteCode;
        }

        public String getThumbnailURL()
        {
            return ThumbnailURL;
        }
    }

    @SerializedName("objData")
    private ArrayList<EBookInfo> Data;

    /**
     * Returns a raw ArrayList, so callers cast each element to EBookInfo. It is null if objData
     * was missing.
     */
    public ArrayList getData()
    {
        return Data;
    }
}
