/*
 * Parses one book's details from objData into EBookInfo: title, summary, library and user names,
 * an open-type code with its name, file size, author, publisher, publication date, file name and
 * thumbnail. This class shares the name EBookInfo with the list model's entry but is separate,
 * with different fields.
 */
package com.nortavia.arabook.network.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponseLibraryEbookInfoModel extends ApiResponseBaseModel
{
    public static class EBookInfo
    {
        @SerializedName("intRowNum")
        private int RowNum;
        @SerializedName("lngEBookNo")
        private long EBookNo;
        @SerializedName("strTitle")
        private String Title;
        @SerializedName("strSummary")
        private String Summary;
        @SerializedName("strLibraryName")
        private String LibraryName;
        @SerializedName("strUserName")
        private String UserName;
        /**
         * The open type arrives as a byte code, with its display name in the next field.
         */
        @SerializedName("bytOpenTypeCode")
        private byte OpenTypeCode;
        @SerializedName("strOpenTypeName")
        private String OpenTypeName;
        /**
         * File size is a long, so sizes beyond the int range fit.
         */
        @SerializedName("lngFileSize")
        private long FileSize;
        @SerializedName("strAuthor")
        private String Author;
        @SerializedName("strPublishingCorp")
        private String PublishingCorp;
        @SerializedName("strPubYmd")
        private String PubYmd;
        @SerializedName("strFileName")
        private String FileName;
        @SerializedName("strThumbnailImage")
        private String ThumbnailImage;
    }
    @SerializedName("objData")
    private EBookInfo Data;
}
