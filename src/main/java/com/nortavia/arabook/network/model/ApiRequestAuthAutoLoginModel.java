package com.nortavia.arabook.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * 자동로그인 요청 모델 클래스
 */
public class ApiRequestAuthAutoLoginModel extends ApiRequestBaseModel
{
    /** 인증토큰 값. */
    @SerializedName("strAuthToken")
    private String AuthToken;
}
