package com.nortavia.arabook.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 읽기정보 전체 동기화 모델 클래스
 */
public class ApiRequestBookSyncReadingInfoAllModel extends ApiRequestBaseModel
{
    /** 전자책 번호. */
    @SerializedName("lngEBookNo")
    private long EBookNo;

    /** 반영하려는 북마크 삭제정보 리스트. */
    @SerializedName("objReqBookmarkDel")
    private ArrayList<ReqBookmarkDel> objReqBookmarkDel;

    /** 반영하려는 북마크 등록/수정정보 리스트. */
    @SerializedName("objReqBookmarkReg")
    private ArrayList<ReqBookmarkReg> objReqBookmarkReg;

    /** 반영하려는 어노테이션 삭제정보 리스트. */
    @SerializedName("objReqAnnotationDel")
    private ArrayList<ReqAnnotationDel> objReqAnnotationDel;

    /** 반영하려는 어노테이션 등록/수정정보 리스트. */
    @SerializedName("objReqAnnotationReg")
    private ArrayList<ReqAnnotationReg> objReqAnnotationReg;

    // region // Getter and Setter

    public void setEBookNo(long EBookNo) {
        // One request carries four lists for a single book. By Gson's default, a list left unset
        // is null and omitted, while an empty list is sent as [].
        this.EBookNo = EBookNo;
    }

    /**
     * The raw ArrayList parameter bypasses the generic check, so any element type compiles. Pass
     * only ReqBookmarkDel entries so the list matches its declared type.
     */
    public void setObjReqBookmarkDel(ArrayList objReqBookmarkDel) {
        this.objReqBookmarkDel = objReqBookmarkDel;
    }

    /**
     * Raw parameter, so pass only ReqBookmarkReg entries.
     */
    public void setObjReqBookmarkReg(ArrayList objReqBookmarkReg) {
        this.objReqBookmarkReg = objReqBookmarkReg;
    }

    /**
     * Raw parameter, so pass only ReqAnnotationDel entries.
     */
    public void setObjReqAnnotationDel(ArrayList objReqAnnotationDel) {
        this.objReqAnnotationDel = objReqAnnotationDel;
    }

    /**
     * Raw parameter, so pass only ReqAnnotationReg entries.
     */
    public void setObjReqAnnotationReg(ArrayList objReqAnnotationReg) {
        this.objReqAnnotationReg = objReqAnnotationReg;
    }

// endregion // Getter and Setter

    /**
     * 북마크 삭제정보 리스트의 세부 요청정보들.
     */
    public static class ReqBookmarkDel
    {
        /** 북마크 고유값. */
        @SerializedName("strBookmarkID")
        private String BookmarkID;

        /** 전자책 번호. */
        @SerializedName("lngEBookNo")
        private long EBookNo;

        // region // Getter and Setter

        public void setBookmarkID(String bookmarkID) {
            // Static nested, so entries can be created without an outer request. Each entry sends
            // its own lngEBookNo alongside the outer one.
            BookmarkID = bookmarkID;
        }

        public void setEBookNo(long EBookNo) {
            this.EBookNo = EBookNo;
        }

        // endregion // Getter and Setter
    }

    /**
     * 북마크 등록/수정정보 리스트의 세부 요청정보들.
     */
    public static class ReqBookmarkReg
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

        // region // Getter and Setter

        public void setBookmarkID(String bookmarkID) {
            // Has the same fields as ApiRequestBookSyncBookmarkUpdateModel. It does not extend
            // ApiRequestBaseModel, so entries carry no device fields.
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

        public void setGlobalPosition(double globalPosition) {
            GlobalPosition = globalPosition;
        }

        public void setLocalPosition(double localPosition) {
            LocalPosition = localPosition;
        }

        // endregion // Getter and Setter
    }

    /**
     * 어노테이션 삭제정보 리스트의 세부 요청정보들.
     */
    public static class ReqAnnotationDel
    {
        /** 어노테이션 고유값. */
        @SerializedName("strAnnotationID")
        private String AnnotationID;

        /** 전자책 번호. */
        @SerializedName("lngEBookNo")
        private long EBookNo;

        // region // Getter and Setter
        public void setAnnotationID(String annotationID) {
            // A delete entry needs only the id and the book number.
            AnnotationID = annotationID;
        }

        public void setEBookNo(long EBookNo) {
            this.EBookNo = EBookNo;
        }

        // endregion // Getter and Setter
    }

    /**
     * 어노테이션 등록/수정정보 리스트의 세부 요청정보들.
     */
    public static class ReqAnnotationReg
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
            // Mirrors ApiRequestBookSyncAnnotationUpdateModel but has no per-entry device fields.
            AnnotationID = annotationID;
        }

        public void setEBookNo(long EBookNo) {
            this.EBookNo = EBookNo;
        }

        public void setAnnotationType(int annotationType) {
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
            RegDate = regDate;
        }

        public void setAnnotationColor(int annotationColor) {
            AnnotationColor = annotationColor;
        }

        // endregion // Getter and Setter
    }

}
