package com.nortavia.arabook.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * 일반로그인 응답 모델 클래스
 */
public class ApiResponseAuthGeneralLoginModel extends ApiResponseBaseModel {

    /**
     * objData holds the issued tokens. It stays null when the response has no objData key.
     */
    @SerializedName("objData")
    private LoginToken Data;

    /**
     * 로그인에서 발급받은 토큰 클래스
     */
    public class LoginToken {
        @SerializedName("strSCSClientID") // 전자책 서버 스크램블 ID
        private String SCSClientID;

        @SerializedName("strSCSClientSecret") // 전자책 서버 스크램블 키
        private String SCSClientSecret;

        @SerializedName("strAuthToken")     // 로그인 토큰
        private String AuthToken;

        public String getAuthToken() {
            return AuthToken;
        }
    }

    public LoginToken getData() {
        return Data;
    }
}
