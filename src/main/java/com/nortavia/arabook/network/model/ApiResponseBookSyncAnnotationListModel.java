package com.nortavia.arabook.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 밑줄/메모 요청/응답 모델 클래스
 */

public class ApiResponseBookSyncAnnotationListModel extends ApiResponseBaseModel
{
    /**
     * The objData JSON array is parsed into this list. It stays null when the key is absent, so it
     * is not guaranteed to be an empty list.
     */
    @SerializedName("objData")
    private ArrayList<AnnotationInfo> Data;

    /**
     * 어노테이션 정보 클래스.
     */
    public class AnnotationInfo {
        /** 사용자 고유번호. */
        @SerializedName("lngUserNo")
        private long UserNo;

        /** 전자책 번호. */
        @SerializedName("lngEBookNo")
        private long EBookNo;

        /** 사용자가 정의한 어노테이션 고유값. */
        @SerializedName("strAnnotationID")
        private String AnnotationID;

        /** 등록을 요청하는 어노테이션 타입. */
        @SerializedName("intAnnotationType")
        private int AnnotationType;

        /** 어노테이션이 위치하는 챕터의 인덱스 값. */
        @SerializedName("intChapterIndex")
        private int ChapterIndex;

        /** 어노테이션이 위치하는 챕터의 제목. */
        @SerializedName("strChapterTitle")
        private String ChapterTitle;

        /** 선택된 어노테이션의 내용. */
        @SerializedName("strAnnotationText")
        private String AnnotationText;

        /** 선택된 어노테이션의 메모 내용. */
        @SerializedName("strAnnotationMemo")
        private String AnnotationMemo;

        /** 어노테이션의 범위값. */
        @SerializedName("strCfi")
        private String Cfi;

        /** 어노테이션 매처 메모 등록시간. */
        @SerializedName("strRegDate")
        private String RegDate;

        /** 어노테이션 매처 메모 업데이트시간. */
        @SerializedName("strUpdDate")
        private String UpdDate;

        /** 어노테이션 설정값의 색상코드. */
        @SerializedName("intAnnotationColor")
        private int AnnotationColor;

        /**
         * Callers get read-only values. Nothing here sets them except parsing.
         */
        public int getAnnotationColor() {
            return AnnotationColor;
        }

        public String getAnnotationID() {
            return AnnotationID;
        }

        public String getAnnotationMemo() {
            return AnnotationMemo;
        }

        public String getAnnotationText() {
            return AnnotationText;
        }

        /**
         * An absent number reads as 0, which callers cannot tell apart from a sent 0.
         */
        public int getAnnotationType() {
            return AnnotationType;
        }

        /**
         * Returned exactly as the server sent it, with no parsing here.
         */
        public String getCfi() {
            return Cfi;
        }

        public int getChapterIndex() {
            return ChapterIndex;
        }

        public String getChapterTitle() {
            return ChapterTitle;
        }

        public long getEBookNo() {
            return EBookNo;
        }

        /**
         * Dates are plain strings, and no format is parsed or checked here.
         */
        public String getRegDate() {
            return RegDate;
        }
    }
}
