package com.nortavia.arabook.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * 푸시 설정 요청 모델 클래스
 */
public class ApiRequestSettingPushRecvModel {
    /**
     * Sent as an int, not a boolean. This model carries no base device fields.
     */
    @SerializedName("isPushRcvFlag")
    private int PushRcvFlag;
}
