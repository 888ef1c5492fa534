/*
 * Request body carrying the push key, device name and app version. It declares no setters, so only
 * reflection such as Gson can fill these fields.
 */
package com.nortavia.arabook.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * firebase 토큰 요청 모델 클래스
 */
public class ApiRequestSettingFcmTokenModel extends ApiRequestBaseModel {

    @SerializedName("strPushKey")
    private String PushKey;

    @SerializedName("strDeviceName")
    private String DeviceName;

    @SerializedName("strAppVersion")
    private String AppVersion;
}
