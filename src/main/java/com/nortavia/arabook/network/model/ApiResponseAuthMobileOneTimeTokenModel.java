/*
 * Response for a one-time token request. Gson fills the inherited result code and message, and
 * "objData" becomes a MobileOneTimeToken holding the token string and the user number.
 */
package com.nortavia.arabook.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * OneTimeToken 응답 모델 클래스
 */
public class ApiResponseAuthMobileOneTimeTokenModel extends ApiResponseBaseModel {

    /**
     * Stays null when the response has no "objData" key, so callers check it before reading the
     * token.
     */
    @SerializedName("objData")
    private MobileOneTimeToken Data;

    public MobileOneTimeToken getData() {
        return Data;
    }

    public void setData(MobileOneTimeToken data) {
        Data = data;
    }

    /**
     * oneTimeToken 객체.
     */
    public class MobileOneTimeToken
    {
        @SerializedName("strOneTimeToken")
        private String OneTimeToken;

        @SerializedName("lngUserNo")
        private long UserNo;

        public String getOneTimeToken() {
            return OneTimeToken;
        }

        public long getUserNo() {
            return UserNo;
        }
    }
}
