/*
 * Parses objData into an EbookDownloadToken that holds a download token and URI plus a DRM AES key
 * and IV as strings. Only the token and URI have getters, and getObjData returns null when the key
 * is missing.
 */
package com.nortavia.arabook.network.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponseLibraryEbookDownloadTokenModel extends ApiResponseBaseModel
{
    public class EbookDownloadToken
    {
        @SerializedName("strEBookDownLoadToken")
        private String EBookDownLoadToken;
        @SerializedName("strEBookDownLoadURI")
        private String EBookDownLoadURI;
        @SerializedName("strAppDRMAESIV")
        private String DRMAESIV;
        @SerializedName("strAppDRMAESKey")
        private String DRMAESKey;

        public String getEBookDownLoadToken() { return EBookDownLoadToken; }

        public String getEBookDownLoadURI() { return EBookDownLoadURI; }
    }

    public EbookDownloadToken getObjData() { return objData; }

    @SerializedName("objData")
    private EbookDownloadToken objData;
}
