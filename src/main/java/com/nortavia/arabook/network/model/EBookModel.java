/*
 * Holds one book's catalogue data, series placement, reading position and download progress in a
 * plain object filled through setters. Unlike the response models it has no @SerializedName fields
 * and does not extend ApiResponseBaseModel. Its fields mirror the library list entry EBookInfo,
 * including the three download fields, so a list entry's values can be copied across one setter at
 * a time.
 */
package com.nortavia.arabook.network.model;

public class EBookModel
{
    private int CategoryNo;
    private String CategoryName;
    private int GenreNo;
    private String GenreName;
    /**
     * The book number is a long, as lngEBookNo is in the response models, so copying it through an
     * int would truncate large numbers.
     */
    private long EBookNo;
    private String EBookName;
    private String AuthorName;
    /**
     * The series flag stays an int as in the list response; this class gives it no meaning.
     */
    private int SeriesFlag;
    private int SeriesNo;
    private String SeriesName;
    private int SeriesEpisode;
    /**
     * Dates are kept as strings; nothing here parses or compares them.
     */
    private String RegDate;
    private String UpdDate;
    private String EBookChgDate;
    private String ThumbnailURL;
    /**
     * The reading position is two doubles plus a chapter index, the same form as ReadingStateInfo,
     * with no range checks.
     */
    private double LocalPosition;
    private double GlobalPosition;
    private int ChapterIndex;
    /**
     * The download fields are a float progress, a long size and an int status code. Each is set on
     * its own, and the class does not keep them consistent with one another.
     */
    private float DownloadedProgress;
    private long DownloadedSize;
    private int DownloadStatus;
    /**
     * Row number copied from the list response; this class does not order anything by it.
     */
    private int RowNum;

    public void setEBookChgDate(String EBookChgDate)
    {
        this.EBookChgDate = EBookChgDate;
    }

    public void setEBookName(String EBookName)
    {
        this.EBookName = EBookName;
    }

    public void setEBookNo(long EBookNo)
    {
        this.EBookNo = EBookNo;
    }

    public void setGenreName(String genreName)
    {
        GenreName = genreName;
    }

    public void setGenreNo(int genreNo)
    {
        GenreNo = genreNo;
    }

    /**
     * Setters store the value as given, with no validation, so a position of any value, negative
     * included, is kept unchanged.
     */
    public void setGlobalPosition(double globalPosition)
    {
        GlobalPosition = globalPosition;
    }

    public void setLocalPosition(double localPosition)
    {
        LocalPosition = localPosition;
    }

    public void setRegDate(String regDate)
    {
        RegDate = regDate;
    }

    public void setRowNum(int rowNum)
    {
        RowNum = rowNum;
    }

    public void setSeriesEpisode(int seriesEpisode)
    {
        SeriesEpisode = seriesEpisode;
    }

    public void setSeriesFlag(int seriesFlag)
    {
        SeriesFlag = seriesFlag;
    }

    public void setSeriesName(String seriesName)
    {
        SeriesName = seriesName;
    }

    public void setSeriesNo(int seriesNo)
    {
        SeriesNo = seriesNo;
    }

    public void setThumbnailURL(String thumbnailURL)
    {
        ThumbnailURL = thumbnailURL;
    }

    public void setUpdDate(String updDate)
    {
        UpdDate = updDate;
    }

    public String getAuthorName()
    {
        return AuthorName;
    }

    public String getCategoryName()
    {
        return CategoryName;
    }

    public int getCategoryNo()
    {
        return CategoryNo;
    }

    public int getChapterIndex()
    {
        return ChapterIndex;
    }

    public int getDownloadStatus()
    {
        return DownloadStatus;
    }

    public float getDownloadedProgress()
    {
        return DownloadedProgress;
    }

    public String getEBookChgDate()
    {
        return EBookChgDate;
    }

    public String getEBookName()
    {
        return EBookName;
    }

    public long getEBookNo()
    {
        return EBookNo;
    }

    public String getGenreName()
    {
        return GenreName;
    }

    public int getGenreNo()
    {
        return GenreNo;
    }

    public double getGlobalPosition()
    {
        return GlobalPosition;
    }

    public double getLocalPosition()
    {
        return LocalPosition;
    }

    public String getRegDate()
    {
        return RegDate;
    }

    public int getSeriesEpisode()
    {
        return SeriesEpisode;
    }

    public int getSeriesFlag()
    {
        return SeriesFlag;
    }

    public String getSeriesName()
    {
        return SeriesName;
    }

    public int getSeriesNo()
    {
        return SeriesNo;
    }

    public String getThumbnailURL()
    {
        return ThumbnailURL;
    }

    public void setAuthorName(String authorName)
    {
        AuthorName = authorName;
    }

    public void setCategoryName(String categoryName)
    {
        CategoryName = categoryName;
    }

    public void setCategoryNo(int categoryNo)
    {
        CategoryNo = categoryNo;
    }

    public void setChapterIndex(int chapterIndex)
    {
        ChapterIndex = chapterIndex;
    }

    /**
     * The status is an int whose values are not defined here; setting it leaves the progress and
     * size untouched.
     */
    public void setDownloadStatus(int downloadStatus)
    {
        DownloadStatus = downloadStatus;
    }

    /**
     * Progress is not clamped, so any float passed in is stored as is.
     */
    public void setDownloadedProgress(float downloadedProgress)
    {
        DownloadedProgress = downloadedProgress;
    }

    public void setDownloadedSize(long downloadedSize)
    {
        DownloadedSize = downloadedSize;
    }
}
