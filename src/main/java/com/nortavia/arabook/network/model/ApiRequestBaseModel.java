package com.nortavia.arabook.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * 요청 모델 클래스
 */
public class ApiRequestBaseModel {

    /** 디바이스 고유 코드값. */
    @SerializedName("intDeviceCode")
    private int DeviceCode;

    /** 디바이스 고유 키값. */
    @SerializedName("strDeviceKey")
    private String DeviceKey;

    /** 디바이스 IP값. */
    @SerializedName("strIp")
    private String Ip;

    public void setDeviceKey(String deviceKey) {
        DeviceKey = deviceKey;
    }
}
