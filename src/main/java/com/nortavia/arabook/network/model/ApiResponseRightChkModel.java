/*
 * Parses a rights-check result for one book: its number, the DRM AES key and IV as strings, and a
 * change date string, each with a getter. The key and IV use the same server keys as the
 * download-token model.
 */
package com.nortavia.arabook.network.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponseRightChkModel extends ApiResponseBaseModel
{
    public static class RightInfo
    {
        @SerializedName("lngEBookNo")
        private long eBookNo;
        @SerializedName("strAppDRMAESIV")
        private String drmAesIV;
        @SerializedName("strAppDRMAESKey")
        private String drmAesKey;
        /**
         * This is the same key as the library list entry's change date, so both hold the value as
         * the same kind of string.
         */
        @SerializedName("strEBookChgDate")
        private String EBookChgDate;

        public String getDrmAesIV()
        {
            return drmAesIV;
        }

        public String getDrmAesKey()
        {
            return drmAesKey;
        }

        public String getEBookChgDate()
        {
            return EBookChgDate;
        }

        public long getEBookNo()
        {
            return eBookNo;
        }
    }
    @SerializedName("objData")
    private RightInfo Data;

    public RightInfo getData()
    {
        return Data;
    }
}
