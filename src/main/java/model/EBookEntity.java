package model;

/**
 * A book of the server's e-book list, as EBookMapper turns it into an EBookModel.
 */
public class EBookEntity {
    public double globalPosition;
    public double localPosition;
    public int chapterIndex;
    public int rowNum;
    public int seriesEpisode;
    public int seriesFlag;
    public int seriesNo;
    public long eBookNo;
    public String authorName;
    public String eBookName;
    public String genreName;
    public String regDate;
    public String seriesName;
    public String thumbnailUrl;
    public String updDate;
    public int categoryNo;
    public int genreNo;
    public String categoryName;
    public String eBookChgDate;
}
