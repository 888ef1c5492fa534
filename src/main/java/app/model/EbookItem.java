package app.model;

/**
 * One book as the library screens list it. BookMapper fills it from a model.Book row and turns it
 * back; the hidden flag of FlaggedParcelable marks it selected.
 */
public class EbookItem extends FlaggedParcelable {
    public String id;
    public int version;
    public long ebookNo;
    public long bookNo;
    public String ebookId;
    public String filePath;
    public String coverPath;
    public String bookName;
    public String authorName;
    public String publisherName;
    public String readDate;
    public float position;
    public int fileStorage;
    public boolean readDone;
    public boolean finished;

    public int seriesFlag;
    public int seriesNo;
    public int seriesEpisode;
    public String seriesName;
    public int categoryNo;
    public String categoryName;
    public int genreNo;
    public String genreName;
    public String eBookChgDate;
    public double localPosition;
    public int chapterIndex;
    public int rowNum;
    public String regDate;
    public int downloadStatus;

    public int getStatus() {
        return downloadStatus;
    }
}
