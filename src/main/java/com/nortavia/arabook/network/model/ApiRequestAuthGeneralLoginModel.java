package com.nortavia.arabook.network.model;

import com.google.gson.annotations.SerializedName;

/**
 *
 * 일반로그인 요청 모델 클래스
 */
public class ApiRequestAuthGeneralLoginModel extends ApiRequestBaseModel {

    /** 사용자 ID. */
    @SerializedName("strUserId")
    private String UserId;
    /** 사용자 비밀번호. */
    @SerializedName("strUserPwd")
    private String Password;
    /** 디바이스명. */
    @SerializedName("strDeviceName")
    private String DeviceName;
    /** 디바이스 고유값. */
    @SerializedName("strIdentifier")
    private String Identifier;
    /** 디바이스 맥 어드레스. */
    @SerializedName("strMACAddr")
    private String MACAddr;
    /** 디바이스 OS명. */
    @SerializedName("strOSName")
    private String OSName;
    /** 디바이스 OS 버전. */
    @SerializedName("strOSVer")
    private String OSVer;
    /** 어플리케이션 버전. */
    @SerializedName("strAppVer")
    private String AppVer;
    /** 디바이스 타입. */
    @SerializedName("strDeviceType")
    private String DeviceType;
}
