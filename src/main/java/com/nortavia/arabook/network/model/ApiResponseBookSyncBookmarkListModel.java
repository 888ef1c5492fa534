package com.nortavia.arabook.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 북마크 요청/응답 모델 클래스.
 */
public class ApiResponseBookSyncBookmarkListModel extends ApiResponseBaseModel
{
    /**
     * The objData array is parsed into this list. It is null when the key is absent.
     */
    @SerializedName("objData")
    private ArrayList<BookmarkInfo> Data;


    /**
     * 북마크 정보 클래스.
     */
    public class BookmarkInfo {
        /** 사용자 고유번호. */
        @SerializedName("lngUserNo")
        private long UserNo;

        /** 전자책 번호. */
        @SerializedName("lngEBookNo")
        private long EBookNo;

        /** 등록을 요청하는 북마크 고유값. */
        @SerializedName("strBookmarkID")
        private String BookmarkID;

        /** 북마크가 위치하는 챕터의 인덱스 값. */
        @SerializedName("intChapterIndex")
        private int ChapterIndex;

        /** 북마크가 위치하는 챕터의 제목. */
        @SerializedName("strChapterTitle")
        private String ChapterTitle;

        /** 전체 페이지기준의 글로벌 Position값. */
        @SerializedName("dblGlobalPosition")
        private double GlobalPosition;

        /** Chapter별 페이지 기준의 로컬 Position값. */
        @SerializedName("dblLocalPosition")
        private double LocalPosition;

        /** 북마크 매처 메모 등록시간. */
        @SerializedName("strRegDate")
        private String RegDate;

        /** 북마크 매처 메모 업데이트시간. */
        @SerializedName("strUpdDate")
        private String UpdDate;


        public String getBookmarkID() {
            return BookmarkID;
        }

        public int getChapterIndex() {
            return ChapterIndex;
        }

        public String getChapterTitle() {
            return ChapterTitle;
        }

        /**
         * Absent positions read as 0.0, which cannot be told apart from a real zero position.
         */
        public double getGlobalPosition() {
            return GlobalPosition;
        }

        /**
         * Returned as the raw string from the server, with no date parsing.
         */
        public String getRegDate() {
            return RegDate;
        }

        public double getLocalPosition() {
            return LocalPosition;
        }
    }
}
