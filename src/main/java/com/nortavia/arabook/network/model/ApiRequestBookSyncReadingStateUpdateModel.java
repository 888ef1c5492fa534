package com.nortavia.arabook.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * 읽기상태 정보 등록/수정/삭제 모델 클래스
 */
public class ApiRequestBookSyncReadingStateUpdateModel extends ApiRequestBaseModel
{

    /** 전자책 번호. */
    @SerializedName("lngEBookNo")
    private long EBookNo;

    /** 선택된 북마크가 위치한 Chapter Index. */
    @SerializedName("intChapterIndex")
    private int ChapterIndex;

    /** 선택된 북마크가 위치한 전체 페이지기준의 글로벌 Position. */
    @SerializedName("dblGlobalPosition")
    private double GlobalPosition;

    /** 선택된 북마크가 위치한 Chapter별 페이지 기준의 로컬 Position. */
    @SerializedName("dblLocalPosition")
    private double LocalPosition;


    // region // Getter and Setter

    public void setEBookNo(long EBookNo) {
        // Sends only the current reading position for one book. Unset numbers go out as 0 and 0.0.
        this.EBookNo = EBookNo;
    }

    public void setChapterIndex(int chapterIndex) {
        ChapterIndex = chapterIndex;
    }

    /**
     * Uses the same position keys as the bookmark models.
     */
    public void setGlobalPosition(double globalPosition) {
        GlobalPosition = globalPosition;
    }

    public void setLocalPosition(double localPosition) {
        LocalPosition = localPosition;
    }

    // endregion // Getter and Setter
}
