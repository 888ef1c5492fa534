package model;

/**
 * One downloaded book of the library store (a local_book row), as BookDatabase reads it and
 * BookMapper hands it to the screens and back.
 */
public class Book {
    public String bookId;
    public int ebookNo;
    public String filePath;
    public String thumbnailPath;
    public String title;
    public String author;
    public String recentReadTime;
    public float position;
    public int seriesFlag;
    public int seriesNo;
    public int seriesEpisode;
    public int genreNo;
    public int categoryNo;
    public String categoryName;
    public String seriesName;
    public String genreName;
    public int fileStorage;
    public int bookShelfId;
    public boolean disabledReview;

    public String eBookChgDate;
    public double localPosition;
    public int chapterIndex;
    public int rowNum;
    public String regDate;
    public int downloadStatus;
}
