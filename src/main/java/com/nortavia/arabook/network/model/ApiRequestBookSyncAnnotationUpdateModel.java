package com.nortavia.arabook.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * 밑줄/메모 등록/수정/삭제 모델 클래스
 */
public class ApiRequestBookSyncAnnotationUpdateModel extends ApiRequestBaseModel
{
    /** 어노테이션 고유값. */
    @SerializedName("strAnnotationID")
    private String AnnotationID;

    /** 전자책 번호. */
    @SerializedName("lngEBookNo")
    private long EBookNo;

    /** 선택된 어노테이션의 타입. */
    @SerializedName("intAnnotationType")
    private int AnnotationType;

    /** 선택된 어노테이션이 위치한 Chapter Index. */
    @SerializedName("intChapterIndex")
    private int ChapterIndex;

    /** 선택된 어노테이션이 위치한 Chapter Title. */
    @SerializedName("strChapterTitle")
    private String ChapterTitle;

    /** 선택된 어노테이션의 내용. */
    @SerializedName("strAnnotationText")
    private String AnnotationText;

    /** 선택된 어노테이션의 메모 내용. */
    @SerializedName("strAnnotationMemo")
    private String AnnotationMemo;

    /** 선택된 어노테이션의 범위값. */
    @SerializedName("strCfi")
    private String Cfi;

    /** 어노테이션 매처 메모 등록시간. */
    @SerializedName("strRegDate")
    private String RegDate;

    /** 어노테이션 설정값의 색상코드. */
    @SerializedName("intAnnotationColor")
    private int AnnotationColor;

    // region // Getter and Setter

    public void setAnnotationID(String annotationID) {
        // Gson writes the private fields directly, so the JSON keys come from @SerializedName. The
        // base class adds intDeviceCode, strDeviceKey and strIp to the same object.
        AnnotationID = annotationID;
    }

    public void setEBookNo(long EBookNo) {
        this.EBookNo = EBookNo;
    }

    public void setAnnotationType(int annotationType) {
        // Type and color are plain ints, and no range is checked here.
        AnnotationType = annotationType;
    }

    public void setChapterIndex(int chapterIndex) {
        ChapterIndex = chapterIndex;
    }

    public void setChapterTitle(String chapterTitle) {
        ChapterTitle = chapterTitle;
    }

    public void setAnnotationText(String annotationText) {
        AnnotationText = annotationText;
    }

    public void setAnnotationMemo(String annotationMemo) {
        AnnotationMemo = annotationMemo;
    }

    public void setCfi(String cfi) {
        Cfi = cfi;
    }

    public void setRegDate(String regDate) {
        // Sent as the string given, with no date formatting applied here.
        RegDate = regDate;
    }

    public void setAnnotationColor(int annotationColor) {
        AnnotationColor = annotationColor;
    }
    // endregion // Getter and Setter
}
