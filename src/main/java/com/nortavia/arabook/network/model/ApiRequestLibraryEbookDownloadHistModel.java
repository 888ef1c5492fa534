/*
 * Request body for recording an e-book download. Gson writes these fields under their annotated
 * keys together with the inherited device fields. Each setter stores its value unchanged, with no
 * range check.
 */
package com.nortavia.arabook.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * 전자책 다운로드 요청 모델 클래스
 */
public class ApiRequestLibraryEbookDownloadHistModel extends ApiRequestBaseModel {
    /** 전자책 번호. */
    @SerializedName("lngEBookNo")
    private long EBookNo;

    @SerializedName("lngDownloadCapacity")
    private long DownloadCapacity;
    @SerializedName("strDownLoadIP")
    private String DownLoadIP;
    @SerializedName("strNetworkType")
    private String networkType;
    @SerializedName("lngElapsedTime")
    private long elapsedTime;

    public void setEBookNo(long EBookNo) {
        this.EBookNo = EBookNo;
    }

    public void setDownloadCapacity(long downloadCapacity) {
        DownloadCapacity = downloadCapacity;
    }

    public void setDownLoadIP(String downLoadIP) {
        DownLoadIP = downLoadIP;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }
}
