package com.nortavia.arabook.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * 북마크 등록/수정/삭제 모델 클래스
 */
public class ApiRequestBookSyncBookmarkUpdateModel extends ApiRequestBaseModel
{
    /** 북마크 고유값. */
    @SerializedName("strBookmarkID")
    private String BookmarkID;

    /** 전자책 번호. */
    @SerializedName("lngEBookNo")
    private long EBookNo;

    /** 선택된 북마크가 위치한 Chapter Index. */
    @SerializedName("intChapterIndex")
    private int ChapterIndex;

    /** 선택된 북마크가 위치한 Cahpter Title. */
    @SerializedName("strChapterTitle")
    private String ChapterTitle;

    /** 선택된 북마크가 위치한 전체 페이지기준의 글로벌 Position. */
    @SerializedName("dblGlobalPosition")
    private double GlobalPosition;

    /** 선택된 북마크가 위치한 Chapter별 페이지 기준의 로컬 Position. */
    @SerializedName("dblLocalPosition")
    private double LocalPosition;


    /**
     * Keyed by strBookmarkID. Primitive fields are always serialized, so unset numbers go out as 0
     * or 0.0 rather than being omitted.
     */
    public void setBookmarkID(String bookmarkID) {
        BookmarkID = bookmarkID;
    }

    public void setEBookNo(long EBookNo) {
        this.EBookNo = EBookNo;
    }

    public void setChapterIndex(int chapterIndex) {
        ChapterIndex = chapterIndex;
    }

    public void setChapterTitle(String chapterTitle) {
        ChapterTitle = chapterTitle;
    }

    /**
     * Global and local positions are independent doubles, and nothing here ties one to the other.
     */
    public void setGlobalPosition(double globalPosition) {
        GlobalPosition = globalPosition;
    }

    public void setLocalPosition(double localPosition) {
        LocalPosition = localPosition;
    }

}
