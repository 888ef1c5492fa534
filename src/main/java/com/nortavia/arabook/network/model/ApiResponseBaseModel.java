/*
 * Result code and message shared by every response model. The Ret* and Result* accessors read and
 * write the same two fields, so either pair can be used interchangeably.
 */
package com.nortavia.arabook.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * 응답 모델 클래스
 */
public class ApiResponseBaseModel {
    @SerializedName("intRetCode")
    private int RetCode;

    @SerializedName("strRetMsg")
    private String RetMsg;

    public int getRetCode() {
        return RetCode;
    }

    public String getRetMsg() {
        return RetMsg;
    }

    public void setRetCode(int retCode) {
        RetCode = retCode;
    }

    public void setRetMsg(String retMsg) {
        RetMsg = retMsg;
    }

    /**
     * Returns the same value as getRetCode.
     */
    public int getResultCode() {
        return RetCode;
    }

    public String getResultMessage() {
        return RetMsg;
    }

    public void setResultCode(int retCode) {
        RetCode = retCode;
    }

    public void setResultMessage(String retMsg) {
        RetMsg = retMsg;
    }
}
