/*
 * Maps one row of the local_book SQLite table to a LocalBook object and back, and carries the same
 * object across Android Parcels. For each column, a read method loads one field from a Cursor and
 * a put method copies one field into ContentValues. Both return this, so the static helpers can
 * chain them over every column: query builds objects, insert writes a whole row, and the update
 * helpers write only chosen subsets of columns. The Parcel constructor and writeToParcel must read
 * and write the same fields in the same order, each after the BaseEntity part. The nested
 * comparators give sort orders that end in a row-id tie-break.
 */
package app.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import app.util.Clock;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Insert puts every mapped column explicitly, so the field defaults set here and in the
 * constructors are what a new row gets; the defaults in createTable only apply to columns insert
 * leaves out.
 */
public class LocalBook extends BaseEntity
{
    /**
     * Holds the _id primary key. Only readId and the Parcel constructor fill it. Insert never puts
     * it, so SQLite assigns the id through autoincrement, and the object passed to insert keeps
     * whatever id it had before.
     */
    private long id;

    /**
     * Key for updateByBookId, updateDownloadStatus, deleteBook and findByBookId; createTable
     * declares the column not null and unique.
     */
    private String bookId;

    private int product;

    /**
     * Starts at -1 and has no column default; the column is not null, so insert always supplies
     * this value.
     */
    private int type = -1;

    /**
     * Declared not null and unique in createTable; existsByFilePath looks rows up by this value.
     */
    private String filePath;

    private String fileExt;

    private long fileSize;

    private String fileUnzipPath;

    private String thumbnailPath;

    private String thumbnailExt;

    private long thumbnailSize;

    private String title;

    private String author;

    private String publisher;

    /**
     * Set from Clock.now() when the object is built; readOwnedTime or the Parcel constructor
     * replaces it. There is no getter or setter, so it only moves between the database, the Parcel
     * and this field.
     */
    private String ownedTime = Clock.now();

    private String recentReadTime;

    private boolean opened = false;

    private boolean hidden = false;

    /**
     * -1 here matches the book_shelf_id column default in createTable.
     */
    private long bookShelfId = -1L;

    /**
     * A new object holds 0.0 in these fields and 0 in chapterIndex, and insert writes those zeros,
     * so the -1 column defaults are not used for rows added by insert.
     */
    private double position;
    private double positionInChapter;
    private int chapterIndex;

    /**
     * Has no column in createTable; only setReserved and the Parcel path touch it.
     */
    private int reserved;
    /**
     * These layout flags are stored as ints in columns whose names differ in style (is_rtl,
     * is_verticalwriting, isfixedlayout), so the read and put methods must use those literals
     * exactly.
     */
    private int isRtl = 0;
    private int isVerticalWriting = 0;
    private int isFixedLayout;

    /**
     * Second lookup key, used by updateByEbookNo, findByEbookNo, updateFixedLayoutAndRtl,
     * updateDisabledReview and deleteBook's related-table calls. The ebook_no column is not
     * declared unique.
     */
    private long ebookNo;
    private int downloadStatus;
    private float downloadedProgress;
    private long downloadedSize;
    private int spread;
    private int orientation;
    private int fileStorage;
    private int totalPage;
    private int parseCompleted;

    private int seriesEpisode;
    private int seriesFlag;
    private int seriesNo;
    private int genreNo;
    private int categoryNo;
    private String genreName;
    private String categoryName;
    private String seriesName;
    private String regDate;
    private String ebookChgDate;

    private int readDone;
    /**
     * Has no getter or setter; only readUpdatedAt fills it. The update methods therefore write
     * back whatever value was last read, which is 0 on a new object.
     */
    private int updatedAt;
    /**
     * cover and memo have no columns in createTable, so only the Parcel constructor and
     * writeToParcel carry them beyond this object.
     */
    private String cover;
    private String memo;
    /**
     * Stored through a Boolean in ContentValues into the not-null integer column sync.
     */
    private boolean sync = false;
    public boolean disabledReview = false;

    /**
     * The product -1 value is set only here, not at the field declaration. recentReadTime also
     * gets Clock.now(), so a fresh book has both timestamps filled before insert writes them.
     */
    public LocalBook()
    {
        super();

        opened = false;
        hidden = false;
        bookShelfId = -1;
        isRtl = 0;
        isVerticalWriting = 0;
        readDone = 0;
        isFixedLayout = 0;

        this.sync = false;
        this.disabledReview = false;
        this.product = -1;

        ownedTime = Clock.now();
        recentReadTime = Clock.now();

        opened = false;
        hidden = false;
    }

    public long getId()
    {
        return this.id;
    }

    /**
     * Uses the BaseEntity getLong helper with the column name, so the cursor must include _id for
     * this to find a value.
     */
    public LocalBook readId(Cursor cursor)
    {
        this.id = getLong(cursor, "_id");
        return this;
    }

    public String getBookId()
    {
        return this.bookId;
    }

    public LocalBook setBookId(String bookId)
    {
        this.bookId = bookId;
        return this;
    }

    /**
     * Each put method writes under the same column name that createTable declares. Renaming a
     * column means changing the put, the read and createTable together.
     */
    public LocalBook putBookId(ContentValues values)
    {
        values.put("book_id", this.bookId);
        return this;
    }

    /**
     * Like every read method, this fills one field from the cursor's current row, so the caller
     * must position the cursor first, as query does.
     */
    public LocalBook readBookId(Cursor cursor)
    {
        this.bookId = getString(cursor, "book_id");
        return this;
    }

    /**
     * The product value has no setter; it comes only from the constructor, this read or a Parcel.
     */
    public LocalBook readProduct(Cursor cursor)
    {
        this.product = getInt(cursor, "product");
        return this;
    }

    /**
     * Overwrites the -1 default with the stored value, which is never null because the column is
     * not null.
     */
    public LocalBook readType(Cursor cursor)
    {
        this.type = getInt(cursor, "type");
        return this;
    }

    public String getFilePath()
    {
        return this.filePath;
    }

    public LocalBook setFilePath(String filePath)
    {
        this.filePath = filePath;
        return this;
    }

    public LocalBook putFilePath(ContentValues values)
    {
        values.put("file_path", this.filePath);
        return this;
    }

    public LocalBook readFilePath(Cursor cursor)
    {
        this.filePath = getString(cursor, "file_path");
        return this;
    }

    public LocalBook setFileExt(String fileExt)
    {
        this.fileExt = fileExt;
        return this;
    }

    public LocalBook readFileExt(Cursor cursor)
    {
        this.fileExt = getString(cursor, "file_ext");
        return this;
    }

    public LocalBook setFileSize(long fileSize)
    {
        this.fileSize = fileSize;
        return this;
    }

    public LocalBook readFileSize(Cursor cursor)
    {
        this.fileSize = getLong(cursor, "file_size");
        return this;
    }

    public LocalBook readFileUnzipPath(Cursor cursor)
    {
        this.fileUnzipPath = getString(cursor, "file_unzip_path");
        return this;
    }

    public String getThumbnailPath()
    {
        return this.thumbnailPath;
    }

    public LocalBook setThumbnailPath(String thumbnailPath)
    {
        this.thumbnailPath = thumbnailPath;
        return this;
    }

    public LocalBook readThumbnailPath(Cursor cursor)
    {
        this.thumbnailPath = getString(cursor, "thumbnail_path");
        return this;
    }

    public LocalBook setThumbnailExt(String thumbnailExt)
    {
        this.thumbnailExt = thumbnailExt;
        return this;
    }

    public LocalBook readThumbnailExt(Cursor cursor)
    {
        this.thumbnailExt = getString(cursor, "thumbnail_ext");
        return this;
    }

    public LocalBook readThumbnailSize(Cursor cursor)
    {
        this.thumbnailSize = getLong(cursor, "thumbnail_size");
        return this;
    }

    public String getTitle()
    {
        return this.title;
    }

    public LocalBook setTitle(String title)
    {
        this.title = title;
        return this;
    }

    public LocalBook putTitle(ContentValues values)
    {
        values.put("title", this.title);
        return this;
    }

    public LocalBook readTitle(Cursor cursor)
    {
        this.title = getString(cursor, "title");
        return this;
    }

    public String getAuthor()
    {
        return this.author;
    }

    public LocalBook setAuthor(String author)
    {
        this.author = author;
        return this;
    }

    public LocalBook putAuthor(ContentValues values)
    {
        values.put("author", this.author);
        return this;
    }

    public LocalBook readAuthor(Cursor cursor)
    {
        this.author = getString(cursor, "author");
        return this;
    }

    public LocalBook setPublisher(String publisher)
    {
        this.publisher = publisher;
        return this;
    }

    public LocalBook putPublisher(ContentValues values)
    {
        values.put("publisher", this.publisher);
        return this;
    }

    public LocalBook readPublisher(Cursor cursor)
    {
        this.publisher = getString(cursor, "publisher");
        return this;
    }

    /**
     * Writes the timestamp string produced by Clock.now() or read back earlier. The column is
     * typed date, but the value goes in as the string held here.
     */
    public LocalBook putOwnedTime(ContentValues values)
    {
        values.put("owned_time", this.ownedTime);
        return this;
    }

    public LocalBook readOwnedTime(Cursor cursor)
    {
        this.ownedTime = getString(cursor, "owned_time");
        return this;
    }

    public String getRecentReadTime()
    {
        return this.recentReadTime;
    }

    public LocalBook readRecentReadTime(Cursor cursor)
    {
        this.recentReadTime = getString(cursor, "recent_read_time");
        return this;
    }

    public LocalBook putRecentReadTime(ContentValues values)
    {
        values.put("recent_read_time", this.recentReadTime);
        return this;
    }

    public boolean isOpened()
    {
        return this.opened;
    }

    public LocalBook setOpened(boolean opened)
    {
        this.opened = opened;
        return this;
    }

    /**
     * ContentValues keeps a Boolean here. SQLite binding turns it into 1 or 0 in the integer
     * column, and readOpened turns it back through the BaseEntity getBoolean helper.
     */
    public LocalBook putOpened(ContentValues values)
    {
        values.put("opened", Boolean.valueOf(this.opened));
        return this;
    }

    public LocalBook readOpened(Cursor cursor)
    {
        this.opened = getBoolean(cursor, "opened");
        return this;
    }

    public LocalBook putHidden(ContentValues values)
    {
        values.put("hidden", Boolean.valueOf(this.hidden));
        return this;
    }

    public LocalBook readHidden(Cursor cursor)
    {
        this.hidden = getBoolean(cursor, "hidden");
        return this;
    }

    public long getBookShelfId()
    {
        return this.bookShelfId;
    }

    public LocalBook setBookShelfId(long bookShelfId)
    {
        this.bookShelfId = bookShelfId;
        return this;
    }

    public LocalBook readBookShelfId(Cursor cursor)
    {
        this.bookShelfId = getLong(cursor, "book_shelf_id");
        return this;
    }

    /**
     * Boxed into a Long because ContentValues has typed put overloads; the other numeric put
     * methods box the same way.
     */
    public LocalBook putBookShelfId(ContentValues values)
    {
        values.put("book_shelf_id", Long.valueOf(this.bookShelfId));
        return this;
    }

    public double getPosition()
    {
        return this.position;
    }

    /**
     * position, chapterIndex and positionInChapter are written together by both update-by-key
     * methods, so set all three before calling them.
     */
    public LocalBook setPosition(double position)
    {
        this.position = position;
        return this;
    }

    public LocalBook putPosition(ContentValues values)
    {
        values.put("position", Double.valueOf(this.position));
        return this;
    }

    public LocalBook readPosition(Cursor cursor)
    {
        this.position = getDouble(cursor, "position");
        return this;
    }

    public int getChapterIndex()
    {
        return this.chapterIndex;
    }

    public LocalBook setChapterIndex(int chapterIndex)
    {
        this.chapterIndex = chapterIndex;
        return this;
    }

    public LocalBook putChapterIndex(ContentValues values)
    {
        values.put("chapter_index", Integer.valueOf(this.chapterIndex));
        return this;
    }

    public LocalBook readChapterIndex(Cursor cursor)
    {
        this.chapterIndex = getInt(cursor, "chapter_index");
        return this;
    }

    public double getPositionInChapter()
    {
        return this.positionInChapter;
    }

    public LocalBook setPositionInChapter(double positionInChapter)
    {
        this.positionInChapter = positionInChapter;
        return this;
    }

    public LocalBook putPositionInChapter(ContentValues values)
    {
        values.put("position_in_chapter", Double.valueOf(this.positionInChapter));
        return this;
    }

    public LocalBook readPositionInChapter(Cursor cursor)
    {
        this.positionInChapter = getDouble(cursor, "position_in_chapter");
        return this;
    }

    /**
     * Only sets the in-memory value; no put or read method exists for reserved.
     */
    public LocalBook setReserved(int reserved)
    {
        this.reserved = reserved;
        return this;
    }

    /**
     * isRtl has no setter. In storage it changes through updateFixedLayoutAndRtl, which writes the
     * table directly, so a loaded object keeps the old value until it is read again.
     */
    public LocalBook readIsRtl(Cursor cursor)
    {
        this.isRtl = getInt(cursor, "is_rtl");
        return this;
    }

    public LocalBook putIsRtl(ContentValues values)
    {
        values.put("is_rtl", Integer.valueOf(this.isRtl));
        return this;
    }

    public LocalBook putIsVerticalWriting(ContentValues values)
    {
        values.put("is_verticalwriting", Integer.valueOf(this.isVerticalWriting));
        return this;
    }

    public LocalBook readIsVerticalWriting(Cursor cursor)
    {
        this.isVerticalWriting = getInt(cursor, "is_verticalwriting");
        return this;
    }

    public LocalBook putProduct(ContentValues values)
    {
        values.put("product", Integer.valueOf(this.product));
        return this;
    }

    /**
     * Like isRtl, isFixedLayout has no setter and is changed in storage by
     * updateFixedLayoutAndRtl.
     */
    public LocalBook putIsFixedLayout(ContentValues values)
    {
        values.put("isfixedlayout", Integer.valueOf(this.isFixedLayout));
        return this;
    }

    public LocalBook readIsFixedLayout(Cursor cursor)
    {
        this.isFixedLayout = getInt(cursor, "isfixedlayout");
        return this;
    }

    public LocalBook setType(int type)
    {
        this.type = type;
        return this;
    }

    public LocalBook putType(ContentValues values)
    {
        values.put("type", Integer.valueOf(this.type));
        return this;
    }

    public LocalBook putFileExt(ContentValues values)
    {
        values.put("file_ext", this.fileExt);
        return this;
    }

    public LocalBook putFileSize(ContentValues values)
    {
        values.put("file_size", Long.valueOf(this.fileSize));
        return this;
    }

    public LocalBook putFileUnzipPath(ContentValues values)
    {
        values.put("file_unzip_path", this.fileUnzipPath);
        return this;
    }

    public LocalBook putThumbnailPath(ContentValues values)
    {
        values.put("thumbnail_path", this.thumbnailPath);
        return this;
    }

    public LocalBook putThumbnailSize(ContentValues values)
    {
        values.put("thumbnail_size", Long.valueOf(this.thumbnailSize));
        return this;
    }

    public LocalBook putThumbnailExt(ContentValues values)
    {
        values.put("thumbnail_ext", this.thumbnailExt);
        return this;
    }

    /**
     * resetDownloadStatus rewrites every stored 1 in this column to 2, so a value read before that
     * call may be out of date.
     */
    public LocalBook readDownloadStatus(Cursor cursor)
    {
        this.downloadStatus = getInt(cursor, "download_status");
        return this;
    }

    public LocalBook putDownloadStatus(ContentValues values)
    {
        values.put("download_status", Integer.valueOf(this.downloadStatus));
        return this;
    }

    /**
     * Read through the BaseEntity getFloat helper because the column is declared float.
     */
    public LocalBook readDownloadedProgress(Cursor cursor)
    {
        this.downloadedProgress = getFloat(cursor, "downloaded_progress");
        return this;
    }

    public LocalBook putDownloadedProgress(ContentValues values)
    {
        values.put("downloaded_progress", Float.valueOf(this.downloadedProgress));
        return this;
    }

    public LocalBook readDownloadedSize(Cursor cursor)
    {
        this.downloadedSize = getLong(cursor, "downloaded_size");
        return this;
    }

    public LocalBook putDownloadedSize(ContentValues values)
    {
        values.put("downloaded_size", Long.valueOf(this.downloadedSize));
        return this;
    }

    public LocalBook readSpread(Cursor cursor)
    {
        this.spread = getInt(cursor, "spread");
        return this;
    }

    public LocalBook putSpread(ContentValues values)
    {
        values.put("spread", Integer.valueOf(this.spread));
        return this;
    }

    public LocalBook readOrientation(Cursor cursor)
    {
        this.orientation = getInt(cursor, "orientation");
        return this;
    }

    public LocalBook putOrientation(ContentValues values)
    {
        values.put("orientation", Integer.valueOf(this.orientation));
        return this;
    }

    public LocalBook readFileStorage(Cursor cursor)
    {
        this.fileStorage = getInt(cursor, "file_storage");
        return this;
    }

    public LocalBook putFileStorage(ContentValues values)
    {
        values.put("file_storage", Integer.valueOf(this.fileStorage));
        return this;
    }

    public LocalBook readTotalPage(Cursor cursor)
    {
        this.totalPage = getInt(cursor, "total_page");
        return this;
    }

    public LocalBook putTotalPage(ContentValues values)
    {
        values.put("total_page", Integer.valueOf(this.totalPage));
        return this;
    }

    public LocalBook readParseCompleted(Cursor cursor)
    {
        this.parseCompleted = getInt(cursor, "parse_completed");
        return this;
    }

    public LocalBook putParseCompleted(ContentValues values)
    {
        values.put("parse_completed", Integer.valueOf(this.parseCompleted));
        return this;
    }

    public LocalBook readSeriesEpisode(Cursor cursor)
    {
        this.seriesEpisode = getInt(cursor, "series_episode");
        return this;
    }

    public LocalBook putSeriesEpisode(ContentValues values)
    {
        values.put("series_episode", Integer.valueOf(this.seriesEpisode));
        return this;
    }

    public LocalBook readSeriesFlag(Cursor cursor)
    {
        this.seriesFlag = getInt(cursor, "series_flag");
        return this;
    }

    public LocalBook putSeriesFlag(ContentValues values)
    {
        values.put("series_flag", Integer.valueOf(this.seriesFlag));
        return this;
    }

    public LocalBook readSeriesNo(Cursor cursor)
    {
        this.seriesNo = getInt(cursor, "series_no");
        return this;
    }

    public LocalBook putSeriesNo(ContentValues values)
    {
        values.put("series_no", Integer.valueOf(this.seriesNo));
        return this;
    }

    public LocalBook readGenreNo(Cursor cursor)
    {
        this.genreNo = getInt(cursor, "genre_no");
        return this;
    }

    public LocalBook putGenreNo(ContentValues values)
    {
        values.put("genre_no", Integer.valueOf(this.genreNo));
        return this;
    }

    public LocalBook readCategoryNo(Cursor cursor)
    {
        this.categoryNo = getInt(cursor, "category_no");
        return this;
    }

    public LocalBook putCategoryNo(ContentValues values)
    {
        values.put("category_no", Integer.valueOf(this.categoryNo));
        return this;
    }

    public LocalBook readGenreName(Cursor cursor)
    {
        this.genreName = getString(cursor, "genre_name");
        return this;
    }

    public LocalBook putGenreName(ContentValues values)
    {
        values.put("genre_name", this.genreName);
        return this;
    }

    public LocalBook readCategoryName(Cursor cursor)
    {
        this.categoryName = getString(cursor, "category_name");
        return this;
    }

    public LocalBook putCategoryName(ContentValues values)
    {
        values.put("category_name", this.categoryName);
        return this;
    }

    public LocalBook readSeriesName(Cursor cursor)
    {
        this.seriesName = getString(cursor, "series_name");
        return this;
    }

    public LocalBook putSeriesName(ContentValues values)
    {
        values.put("series_name", this.seriesName);
        return this;
    }

    public LocalBook readRegDate(Cursor cursor)
    {
        this.regDate = getString(cursor, "reg_date");
        return this;
    }

    public LocalBook putRegDate(ContentValues values)
    {
        values.put("reg_date", this.regDate);
        return this;
    }

    public LocalBook readEbookChgDate(Cursor cursor)
    {
        this.ebookChgDate = getString(cursor, "ebook_chg_date");
        return this;
    }

    public LocalBook putEbookChgDate(ContentValues values)
    {
        values.put("ebook_chg_date", this.ebookChgDate);
        return this;
    }

    /**
     * Read with getInt into an int field; putUpdatedAt writes the same int back.
     */
    public LocalBook readUpdatedAt(Cursor cursor)
    {
        this.updatedAt = getInt(cursor, "updated_at");
        return this;
    }

    public LocalBook putUpdatedAt(ContentValues values)
    {
        values.put("updated_at", Integer.valueOf(this.updatedAt));
        return this;
    }

    public LocalBook readReadDone(Cursor cursor)
    {
        this.readDone = getInt(cursor, "read_done");
        return this;
    }

    public LocalBook putReadDone(ContentValues values)
    {
        values.put("read_done", Integer.valueOf(this.readDone));
        return this;
    }

    public String getCover()
    {
        return this.cover;
    }

    public LocalBook setCover(String cover)
    {
        this.cover = cover;
        return this;
    }

    public String getMemo()
    {
        return this.memo;
    }

    public LocalBook setMemo(String memo)
    {
        this.memo = memo;
        return this;
    }

    public LocalBook setSync(boolean sync)
    {
        this.sync = sync;
        return this;
    }

    /**
     * Paired with putSync; updateByBookId and updateByEbookNo both write this flag along with the
     * reading progress.
     */
    public LocalBook readSync(Cursor cursor)
    {
        this.sync = getBoolean(cursor, "sync");
        return this;
    }

    public LocalBook putSync(ContentValues values)
    {
        values.put("sync", Boolean.valueOf(this.sync));
        return this;
    }

    public boolean isDisabledReview()
    {
        return this.disabledReview;
    }

    public LocalBook setDisabledReview(boolean disabledReview)
    {
        this.disabledReview = disabledReview;
        return this;
    }

    public LocalBook readDisabledReview(Cursor cursor)
    {
        this.disabledReview = getBoolean(cursor, "disabled_review");
        return this;
    }

    public LocalBook putDisabledReview(ContentValues values)
    {
        values.put("disabled_review", Boolean.valueOf(this.disabledReview));
        return this;
    }


    public long getEbookNo()
    {
        return this.ebookNo;
    }

    public LocalBook setEbookNo(long ebookNo)
    {
        this.ebookNo = ebookNo;
        return this;
    }

    public LocalBook readEbookNo(Cursor cursor)
    {
        this.ebookNo = getLong(cursor, "ebook_no");
        return this;
    }

    public LocalBook putEbookNo(ContentValues values)
    {
        values.put("ebook_no", Long.valueOf(this.ebookNo));
        return this;
    }

    public int getFileStorage()
    {
        return this.fileStorage;
    }

    public LocalBook setFileStorage(int fileStorage)
    {
        this.fileStorage = fileStorage;
        return this;
    }

    public int getSeriesEpisode()
    {
        return this.seriesEpisode;
    }

    public LocalBook setSeriesEpisode(int seriesEpisode)
    {
        this.seriesEpisode = seriesEpisode;
        return this;
    }

    public LocalBook setSeriesFlag(int seriesFlag)
    {
        this.seriesFlag = seriesFlag;
        return this;
    }

    public LocalBook setSeriesNo(int seriesNo)
    {
        this.seriesNo = seriesNo;
        return this;
    }

    public LocalBook setGenreNo(int genreNo)
    {
        this.genreNo = genreNo;
        return this;
    }

    public LocalBook setCategoryNo(int categoryNo)
    {
        this.categoryNo = categoryNo;
        return this;
    }

    public LocalBook setGenreName(String genreName)
    {
        this.genreName = genreName;
        return this;
    }

    public LocalBook setCategoryName(String categoryName)
    {
        this.categoryName = categoryName;
        return this;
    }

    public LocalBook setSeriesName(String seriesName)
    {
        this.seriesName = seriesName;
        return this;
    }

    public LocalBook setRegDate(String regDate)
    {
        this.regDate = regDate;
        return this;
    }

    public String getEbookChgDate()
    {
        return this.ebookChgDate;
    }

    public LocalBook setEbookChgDate(String ebookChgDate)
    {
        this.ebookChgDate = ebookChgDate;
        return this;
    }

    public int getReadDone()
    {
        return this.readDone;
    }

    public LocalBook setReadDone(int readDone)
    {
        this.readDone = readDone;
        return this;
    }

    public int getDownloadStatus()
    {
        return this.downloadStatus;
    }

    public LocalBook setDownloadStatus(int downloadStatus)
    {
        this.downloadStatus = downloadStatus;
        return this;
    }

    public float getDownloadedProgress()
    {
        return this.downloadedProgress;
    }

    public LocalBook setDownloadedProgress(float downloadedProgress)
    {
        this.downloadedProgress = downloadedProgress;
        return this;
    }

    public long getDownloadedSize()
    {
        return this.downloadedSize;
    }

    public LocalBook setDownloadedSize(long downloadedSize)
    {
        this.downloadedSize = downloadedSize;
        return this;
    }

    /**
     * Runs a SELECT on local_book with the caller's clauses and turns each row into a LocalBook.
     * The list is never null: on an empty result or an error it holds zero or only the rows read
     * so far.
     */
    public static List<LocalBook> query(SQLiteDatabase database, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit)
    {
        // A raw list; the find methods below cast its elements back to LocalBook.
        List entities = new ArrayList();
        Cursor cursor = null;
        try
        {
            cursor = database.query("local_book", columns, selection, selectionArgs, groupBy, having, orderBy, limit);

            // On an empty result, moveToFirst fails and isAfterLast is already true, so the loop
            // body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                // A new object per row reads every mapped column through the chain. The find
                // methods pass null columns, so each of those columns is present in the cursor.
                entities.add(new LocalBook().readId(cursor).readBookId(cursor)
                        .readProduct(cursor).readType(cursor).readFilePath(cursor)
                        .readFileExt(cursor).readFileSize(cursor).readFileUnzipPath(cursor)
                        .readThumbnailPath(cursor).readThumbnailExt(cursor).readThumbnailSize(cursor)
                        .readTitle(cursor).readAuthor(cursor).readPublisher(cursor)
                        .readOwnedTime(cursor).readRecentReadTime(cursor).readOpened(cursor)
                        .readHidden(cursor).readBookShelfId(cursor)
                        .readEbookNo(cursor).readIsFixedLayout(cursor).readChapterIndex(cursor)
                        .readPosition(cursor).readPositionInChapter(cursor).readOrientation(cursor)
                        .readDownloadStatus(cursor).readDownloadedProgress(cursor).readDownloadedSize(cursor)
                        .readSpread(cursor).readFileStorage(cursor).readTotalPage(cursor)
                        .readParseCompleted(cursor).readSeriesEpisode(cursor).readSeriesFlag(cursor)
                        .readSeriesNo(cursor).readGenreNo(cursor).readCategoryNo(cursor)
                        .readGenreName(cursor).readCategoryName(cursor).readSeriesName(cursor)
                        .readRegDate(cursor).readEbookChgDate(cursor).readReadDone(cursor)
                        .readIsRtl(cursor).readIsVerticalWriting(cursor).readUpdatedAt(cursor)
                        .readSync(cursor).readDisabledReview(cursor));

                // Without this step isAfterLast never becomes true and the loop would not end.
                cursor.moveToNext();
            }
        }
        catch (Exception e)
        {
            // The exception is printed and swallowed. Rows added to the list before the failure
            // are still returned, and the caller is not told that anything went wrong.
            e.printStackTrace();
        }
        finally
        {
            // The cursor stays null when database.query itself threw, so the check avoids a
            // NullPointerException while closing.
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return entities;
    }

    /**
     * Writes a full new row built from every put method. It returns true when no exception escaped
     * and false after printing one.
     */
    public static boolean insert(SQLiteDatabase database, LocalBook entity)
    {
        try
        {
            ContentValues values = new ContentValues();

            // Every mapped column except _id goes in. site_code is not written, so its column
            // default of 1 applies. The chain order does not matter, because ContentValues is
            // keyed by column name.
            entity.putBookId(values).putProduct(values).putType(values)
                    .putFilePath(values).putFileExt(values).putFileSize(values)
                    .putFileUnzipPath(values).putThumbnailPath(values).putThumbnailSize(values)
                    .putThumbnailExt(values).putTitle(values).putAuthor(values)
                    .putPublisher(values).putOwnedTime(values).putRecentReadTime(values)
                    .putOpened(values).putHidden(values).putBookShelfId(values)
                    .putEbookNo(values).putIsFixedLayout(values).putChapterIndex(values)
                    .putPosition(values).putPositionInChapter(values).putOrientation(values)
                    .putDownloadStatus(values).putDownloadedProgress(values).putDownloadedSize(values)
                    .putSpread(values).putFileStorage(values).putTotalPage(values)
                    .putParseCompleted(values).putSeriesEpisode(values).putSeriesFlag(values)
                    .putSeriesNo(values).putGenreNo(values).putCategoryNo(values)
                    .putGenreName(values).putCategoryName(values).putSeriesName(values)
                    .putRegDate(values).putEbookChgDate(values).putReadDone(values)
                    .putIsRtl(values).putIsVerticalWriting(values).putUpdatedAt(values)
                    .putSync(values).putDisabledReview(values);

            // SQLiteDatabase.insert reports a failure such as a duplicate book_id or file_path by
            // returning -1 rather than throwing. Its result is not read here, so the true returned
            // below means only that no exception was thrown.
            database.insert("local_book", null, values);

            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Writes only the reading-state columns (recent read time, opened, the three position fields,
     * read done, updated at, sync) to the row whose book_id matches; every other field of the
     * entity is left out. For example, setting position 0.4 on a book whose bookId is "b1" changes
     * only those eight columns of that row.
     */
    public static boolean updateByBookId(SQLiteDatabase database, LocalBook entity)
    {
        try
        {
            ContentValues values = new ContentValues();

            entity.putRecentReadTime(values).putOpened(values).putPosition(values)
                    .putChapterIndex(values).putPositionInChapter(values).putReadDone(values)
                    .putUpdatedAt(values).putSync(values);

            // The update count is not checked, so a bookId with no matching row still returns
            // true. A null bookId makes the SQLite argument binding throw, and this method then
            // returns false.
            database.update("local_book", values, "book_id = ?", new String[] { entity.getBookId() });

            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Writes the same eight reading-state columns as updateByBookId, but matches on ebook_no.
     * Because that column is not unique, every row sharing the number is updated.
     */
    public static boolean updateByEbookNo(SQLiteDatabase database, LocalBook entity)
    {
        try
        {
            ContentValues values = new ContentValues();

            entity.putRecentReadTime(values).putOpened(values).putPosition(values)
                    .putChapterIndex(values).putPositionInChapter(values).putReadDone(values)
                    .putUpdatedAt(values).putSync(values);

            // The long is passed as a string argument, so ebookNo 1234 binds as "1234" and SQLite
            // compares it against the integer column.
            database.update("local_book", values, "ebook_no = ?", new String[] { String.valueOf(entity.getEbookNo()) });

            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Writes file_size and the three download columns for the row matching book_id, leaving the
     * reading state untouched.
     */
    public static boolean updateDownloadStatus(SQLiteDatabase database, LocalBook entity)
    {
        try
        {
            String localBookDownloadLog = "update download status s=[" + entity.getDownloadStatus() + "]," +
                    "p=[" + entity.getDownloadedProgress() + "]," +
                    "size=[" + entity.getDownloadedSize() + "]";

            ContentValues values = new ContentValues();

            // file_size is written together with the progress fields, so whatever fileSize the
            // entity holds overwrites the stored value on each call.
            entity.putFileSize(values)
                    .putDownloadStatus(values)
                    .putDownloadedProgress(values)
                    .putDownloadedSize(values);
            database.update("local_book", values, "book_id = ? ", new String[] { entity.getBookId() });

            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Changes the two layout flags directly in the table for every row with the given ebook
     * number; no LocalBook object is updated.
     */
    public static boolean updateFixedLayoutAndRtl(SQLiteDatabase database, long ebookNo, int isFixedLayout, int isRtl)
    {
        // Builds a literal statement from the numbers. For example, ebookNo 42, isFixedLayout 1
        // and isRtl 0 give UPDATE local_book SET isfixedlayout = 1, is_rtl = 0 WHERE ebook_no =
        // 42.
        String sql = "UPDATE local_book SET isfixedlayout = " + String.valueOf(isFixedLayout) + ", is_rtl = " + String.valueOf(isRtl)
                + " WHERE ebook_no = " + String.valueOf(ebookNo);
        try
        {
            // the update runs through rawQuery, so the cursor has to be moved for it to take effect
            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            cursor.close();
            // True means the statement ran without throwing; how many rows changed is not known
            // here.
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The int goes into the statement as given, so any value is stored, not only 0 or 1. For
     * example, ebookNo 42 and 1 give update local_book set disabled_review = 1 where ebook_no =
     * 42.
     */
    public static boolean updateDisabledReview(SQLiteDatabase database, long ebookNo, int disabledReview)
    {
        try
        {
            database.execSQL("update local_book set disabled_review = " + disabledReview + " where ebook_no = " + String.valueOf(ebookNo));
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Moves every row with download_status 1 to 2 in one statement and leaves other values alone.
     * For example, stored statuses 1, 2 and 3 become 2, 2 and 3.
     */
    public static boolean resetDownloadStatus(SQLiteDatabase database)
    {
        try
        {
            database.execSQL("update local_book set download_status = 2 where download_status = 1 ");
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Returns the first matching row, or null when none matches or query hit an error. book_id is
     * unique, so at most one row can match.
     */
    public static LocalBook findByBookId(SQLiteDatabase database, String bookId)
    {
        // Passes null columns so every column is selected, and limit "1" so at most one object is
        // built.
        List entities = query(database, null, "book_id = ?", new String[] { bookId }, null, null, null, "1");

        if (entities.size() > 0)
        {
            return (LocalBook) entities.get(0);
        }

        return null;
    }

    /**
     * ebook_no is not unique and no order is given, so when several rows share the number, SQLite
     * decides which one LIMIT 1 returns.
     */
    public static LocalBook findByEbookNo(SQLiteDatabase database, long ebookNo)
    {
        List entities = query(database, null, "ebook_no = ?", new String[] { String.valueOf(ebookNo) }, null, null, null, "1");

        if (entities.size() > 0)
        {
            return (LocalBook) entities.get(0);
        }

        return null;
    }

    /**
     * seriesNo is turned into a string argument. The column defaults to 0, so passing 0 matches
     * any book stored with 0.
     */
    public static LocalBook findBySeriesNo(SQLiteDatabase database, long seriesNo)
    {
        List entities = query(database, null, "series_no = ?", new String[] { String.valueOf(seriesNo) }, null, null, null, "1");

        if (entities.size() > 0)
        {
            return (LocalBook) entities.get(0);
        }

        return null;
    }

    /**
     * True when at least one row has this exact file path. Because query swallows errors, a failed
     * query also gives false.
     */
    public static boolean existsByFilePath(SQLiteDatabase database, String filePath)
    {
        List entities = query(database, null, "file_path =?", new String[] { filePath }, null, null, null, "1");

        return (entities != null) && (entities.size() > 0);
    }

    /**
     * Removes the local_book row by book_id, then passes the same ebook number to the
     * deleteByEbookNo methods of Bookmark, Annotation2 and LocalBookDrm. No transaction is opened
     * here, so if a later call throws, the steps already done are not rolled back by this method,
     * and it returns false.
     */
    public static boolean deleteBook(SQLiteDatabase database, LocalBook entity)
    {
        try
        {
            // The deleted-row count is not checked, so the three ebook-number calls still run when
            // no row matched the bookId.
            database.delete("local_book", "book_id = ?", new String[] { entity.getBookId() });
            // These calls use getEbookNo, not the bookId used above, so the entity must have
            // ebookNo set for them to target the right rows.
            Bookmark.deleteByEbookNo(database, entity.getEbookNo());
            Annotation2.deleteByEbookNo(database, entity.getEbookNo());
            LocalBookDrm.deleteByEbookNo(database, entity.getEbookNo());

            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Issues a single CREATE TABLE without IF NOT EXISTS, so SQLite throws if local_book already
     * exists; nothing here catches it.
     */
    public static void createTable(SQLiteDatabase db)
    {
        // Each fragment already ends in ", " or the closing ")", so appending them in list order
        // forms one valid statement. A new column needs its own trailing ", ", and only the last
        // fragment closes the list.
        List query = new ArrayList();

        query.add("create table local_book (");
        query.add("_id integer primary key autoincrement, ");
        // The unique constraints on book_id and file_path are what make insert fail for a second
        // book with the same key or path.
        query.add("book_id text not null unique, ");
        query.add("product integer not null default -1, ");
        query.add("type integer not null, ");
        query.add("file_path text not null unique, ");
        query.add("file_ext text, ");
        query.add("file_size integer, ");
        query.add("file_unzip_path text, ");
        query.add("thumbnail_path text, ");
        query.add("thumbnail_ext text, ");
        query.add("thumbnail_size integer, ");
        query.add("title text not null, ");
        query.add("author text, ");
        query.add("publisher text, ");
        query.add("owned_time date, ");
        query.add("recent_read_time date, ");
        query.add("opened integer not null default 0, ");
        query.add("hidden integer not null default 0, ");
        query.add("book_shelf_id integer not null default -1, ");
        query.add("position REAL DEFAULT -1, ");
        query.add("position_in_chapter REAL DEFAULT -1, ");
        query.add("chapter_index integer DEFAULT -1, ");
        // No field maps to site_code; rows get its default of 1 and nothing in this class reads
        // it.
        query.add("site_code integer DEFAULT 1, ");
        query.add("isfixedlayout integer DEFAULT 0, ");
        query.add("ebook_no integer, ");
        query.add("download_status integer DEFAULT 1, ");
        query.add("downloaded_size integer DEFAULT 0, ");
        query.add("downloaded_progress float DEFAULT 0, ");
        query.add("spread integer DEFAULT 0, ");
        query.add("orientation integer DEFAULT 0, ");
        query.add("file_storage integer DEFAULT 0, ");
        query.add("total_page integer DEFAULT 0, ");
        query.add("parse_completed integer DEFAULT 0, ");
        query.add("series_episode integer DEFAULT 0, ");
        query.add("series_flag integer DEFAULT 0, ");
        query.add("series_no integer DEFAULT 0, ");
        query.add("genre_no integer DEFAULT 0, ");
        query.add("category_no integer DEFAULT 0, ");
        query.add("genre_name text, ");
        query.add("category_name text, ");
        query.add("series_name text, ");
        query.add("reg_date text, ");
        query.add("ebook_chg_date text, ");
        query.add("read_done integer DEFAULT 0, ");
        query.add("is_rtl integer DEFAULT 0, ");
        query.add("is_verticalwriting integer DEFAULT 0, ");
        // updated_at, sync and disabled_review are not null with no default, so a row can only be
        // inserted when a value is supplied, which insert always does.
        query.add("updated_at long not null,");
        query.add("sync integer not null, ");
        query.add("disabled_review integer not null)");
        StringBuilder builder = new StringBuilder();

        // Joins the fragments in the order they were added; the order of the column list depends
        // only on that.
        for (Iterator it = query.iterator(); it.hasNext(); )
        {
            String val = (String)it.next();

            builder.append(val);
        }

        db.execSQL(builder.toString());
    }

    /**
     * super(in) must run first because writeToParcel writes the BaseEntity part before this
     * class's fields.
     */
    public LocalBook(Parcel in)
    {
        super(in);

        this.opened = false;
        this.hidden = false;
        this.bookShelfId = -1L;
        this.isRtl = 0;
        this.isVerticalWriting = 0;
        this.readDone = 0;
        this.isFixedLayout = 0;

        this.sync = false;
        this.disabledReview = false;

        // The reads below must match writeToParcel in order and type exactly; a field added in one
        // place must go into the same position in the other, or every later field is read from the
        // wrong bytes.
        this.id = in.readLong();
        this.bookId = in.readString();
        this.product = in.readInt();
        this.type = in.readInt();
        this.filePath = in.readString();
        this.fileExt = in.readString();
        this.fileSize = in.readLong();
        this.fileUnzipPath = in.readString();
        this.thumbnailPath = in.readString();
        this.thumbnailExt = in.readString();
        this.thumbnailSize = in.readLong();
        this.title = in.readString();
        this.author = in.readString();
        this.publisher = in.readString();
        this.ownedTime = in.readString();
        this.recentReadTime = in.readString();
        // Booleans travel as ints, and any nonzero value reads back as true; writeToParcel writes
        // 1 for true, so opened true comes back true.
        this.opened = (in.readInt() != 0);
        this.hidden = (in.readInt() != 0);
        this.bookShelfId = in.readLong();
        this.position = in.readDouble();
        this.positionInChapter = in.readDouble();
        this.chapterIndex = in.readInt();
        this.reserved = in.readInt();
        this.isRtl = in.readInt();
        this.isVerticalWriting = in.readInt();
        this.isFixedLayout = in.readInt();
        this.ebookNo = in.readLong();
        this.downloadStatus = in.readInt();
        this.downloadedProgress = in.readFloat();
        this.downloadedSize = in.readLong();
        this.spread = in.readInt();
        this.orientation = in.readInt();
        this.fileStorage = in.readInt();
        this.totalPage = in.readInt();
        this.parseCompleted = in.readInt();
        this.seriesEpisode = in.readInt();
        this.seriesFlag = in.readInt();
        this.seriesNo = in.readInt();
        this.genreNo = in.readInt();
        this.categoryNo = in.readInt();
        this.genreName = in.readString();
        this.categoryName = in.readString();
        this.seriesName = in.readString();
        this.regDate = in.readString();
        this.ebookChgDate = in.readString();
        this.readDone = in.readInt();
        this.cover = in.readString();
        this.memo = in.readString();
        this.sync = (in.readInt() != 0);
        this.disabledReview = (in.readInt() != 0);
    }

    /**
     * Writes the BaseEntity part first, then each field in the order the Parcel constructor reads
     * them.
     */
    @Override
    public void writeToParcel(Parcel out, int flag)
    {
        super.writeToParcel(out, flag);

        out.writeLong(this.id);
        out.writeString(this.bookId);
        out.writeInt(this.product);
        out.writeInt(this.type);
        out.writeString(this.filePath);
        out.writeString(this.fileExt);
        out.writeLong(this.fileSize);
        out.writeString(this.fileUnzipPath);
        out.writeString(this.thumbnailPath);
        out.writeString(this.thumbnailExt);
        out.writeLong(this.thumbnailSize);
        out.writeString(this.title);
        out.writeString(this.author);
        out.writeString(this.publisher);
        out.writeString(this.ownedTime);
        out.writeString(this.recentReadTime);
        // Booleans are written as 1 or 0 because this write sequence has no boolean call.
        out.writeInt(this.opened ? 1 : 0);
        out.writeInt(this.hidden ? 1 : 0);
        out.writeLong(this.bookShelfId);
        out.writeDouble(this.position);
        out.writeDouble(this.positionInChapter);
        out.writeInt(this.chapterIndex);
        out.writeInt(this.reserved);
        out.writeInt(this.isRtl);
        out.writeInt(this.isVerticalWriting);
        out.writeInt(this.isFixedLayout);
        out.writeLong(this.ebookNo);
        out.writeInt(this.downloadStatus);
        out.writeFloat(this.downloadedProgress);
        out.writeLong(this.downloadedSize);
        out.writeInt(this.spread);
        out.writeInt(this.orientation);
        out.writeInt(this.fileStorage);
        out.writeInt(this.totalPage);
        out.writeInt(this.parseCompleted);
        out.writeInt(this.seriesEpisode);
        out.writeInt(this.seriesFlag);
        out.writeInt(this.seriesNo);
        out.writeInt(this.genreNo);
        out.writeInt(this.categoryNo);
        out.writeString(this.genreName);
        out.writeString(this.categoryName);
        out.writeString(this.seriesName);
        out.writeString(this.regDate);
        out.writeString(this.ebookChgDate);
        out.writeInt(this.readDone);
        out.writeString(this.cover);
        out.writeString(this.memo);
        out.writeInt(this.sync ? 1 : 0);
        out.writeInt(this.disabledReview ? 1 : 0);
    }

    /**
     * Android looks up a static CREATOR field to rebuild Parcelable objects. This one passes the
     * Parcel to the Parcel constructor.
     */
    public static final Parcelable.Creator<LocalBook> CREATOR = new Parcelable.Creator()
    {
        @Override
        public LocalBook createFromParcel(Parcel source)
        {
            return new LocalBook(source);
        }

        @Override
        public LocalBook[] newArray(int size)
        {
            // Returns an array of the requested size whose entries are all null.
            return new LocalBook[size];
        }
    };

    /**
     * Each comparator passes its boolean to BaseComparator, where its effect on ordering is
     * defined. TITLE_ORDER uses true and ID_ORDER uses false.
     */
    public static final BookComparator TITLE_ORDER = new TitleComparator(true);

    public static final BookComparator ID_ORDER = new IdComparator(false);

    public static final BookComparator READ_DONE_ORDER = new ReadDoneComparator(true);

    public static final BookComparator UPDATED_ORDER = new UpdatedComparator(false);

    /**
     * EPISODE_ORDER and EPISODE_ORDER_DESC are the same class, built with opposite flags.
     */
    public static final BookComparator EPISODE_ORDER = new EpisodeComparator(true);

    public static final BookComparator EPISODE_ORDER_DESC = new EpisodeComparator(false);

    /**
     * Orders by the null check, then recentReadTime compared as strings through compareStrings,
     * then the row id as a tie-break. Because the timestamps are strings, their order is whatever
     * compareStrings gives for their text.
     */
    private static class UpdatedComparator extends LocalBook.BookComparator
    {
        public UpdatedComparator(boolean ascending)
        {
            super(ascending);
        }

        @Override
        public int compare(Object lhs, Object rhs)
        {
            // The casts throw ClassCastException if a non-LocalBook object reaches this
            // Comparator.
            return compareBooks((LocalBook)lhs, (LocalBook)rhs);
        }

        @Override
        public int compareBooks(LocalBook lhs, LocalBook rhs)
        {
            // A nonzero result means exactly one side is null, and that decides the order before
            // any getter is called.
            int result = super.compareBooks(lhs, rhs);

            if (result != 0)
            {
                return result;
            }

            result = compareStrings(lhs.getRecentReadTime(), rhs.getRecentReadTime(), false);

            if (result != 0)
            {
                return result;
            }

            // Reached only when the timestamps compare equal; compareIds then separates distinct
            // rows by id.
            result = compareIds(lhs, rhs);

            if (result != 0)
            {
                return result;
            }

            return 0;
        }
    }

    /**
     * Orders by the null check, then title through compareStrings, then the row id.
     */
    private static class TitleComparator extends LocalBook.BookComparator
    {
        public TitleComparator(boolean ascending)
        {
            super(ascending);
        }

        @Override
        public int compare(Object lhs, Object rhs)
        {
            return compareBooks((LocalBook)lhs, (LocalBook)rhs);
        }

        @Override
        public int compareBooks(LocalBook lhs, LocalBook rhs)
        {
            int result = super.compareBooks(lhs, rhs);

            if (result != 0)
            {
                return result;
            }

            result = compareStrings(lhs.getTitle(), rhs.getTitle(), false);

            if (result != 0)
            {
                return result;
            }

            result = compareIds(lhs, rhs);

            if (result != 0)
            {
                return result;
            }

            return 0;
        }
    }

    /**
     * Orders by the null check, then seriesEpisode through compareInts, then the row id.
     */
    private static class EpisodeComparator extends LocalBook.BookComparator
    {
        public EpisodeComparator(boolean ascending)
        {
            super(ascending);
        }

        @Override
        public int compare(Object lhs, Object rhs)
        {
            return compareBooks((LocalBook)lhs, (LocalBook)rhs);
        }

        @Override
        public int compareBooks(LocalBook lhs, LocalBook rhs)
        {
            int result = super.compareBooks(lhs, rhs);

            if (result != 0)
            {
                return result;
            }

            result = compareInts(lhs.getSeriesEpisode(), rhs.getSeriesEpisode(), false);

            if (result != 0)
            {
                return result;
            }

            result = compareIds(lhs, rhs);

            if (result != 0)
            {
                return result;
            }

            return 0;
        }
    }

    /**
     * Orders by the null check, then author through compareStrings, then title through
     * compareStringsOrdered, then the row id. Books by one author therefore group together,
     * ordered by title.
     */
    private static class ReadDoneComparator extends LocalBook.BookComparator
    {
        public ReadDoneComparator(boolean ascending)
        {
            super(ascending);
        }

        @Override
        public int compare(Object lhs, Object rhs)
        {
            return compareBooks((LocalBook)lhs, (LocalBook)rhs);
        }

        @Override
        public int compareBooks(LocalBook lhs, LocalBook rhs)
        {
            int result = super.compareBooks(lhs, rhs);

            if (result != 0)
            {
                return result;
            }

            result = compareStrings(lhs.getAuthor(), rhs.getAuthor(), false);

            if (result != 0)
            {
                return result;
            }

            result = compareStringsOrdered(lhs.getTitle(), rhs.getTitle(), false, true);

            if (result != 0)
            {
                return result;
            }

            result = compareIds(lhs, rhs);

            if (result != 0)
            {
                return result;
            }

            return 0;
        }
    }

    /**
     * Uses the row id as its only key after the null check, through compareLongsOrdered with false
     * as the last argument; compareIds passes true there. Since id is already the key, no further
     * tie-break follows.
     */
    private static class IdComparator extends LocalBook.BookComparator
    {
        public IdComparator(boolean ascending)
        {
            super(ascending);
        }

        @Override
        public int compare(Object lhs, Object rhs)
        {
            return compareBooks((LocalBook)lhs, (LocalBook)rhs);
        }

        @Override
        public int compareBooks(LocalBook lhs, LocalBook rhs)
        {
            int result = super.compareBooks(lhs, rhs);

            if (result != 0)
            {
                return result;
            }

            result = compareLongsOrdered(lhs.getId(), rhs.getId(), false, false);

            if (result != 0)
            {
                return result;
            }

            return 0;
        }
    }

    /**
     * Shared base: it keeps the ascending flag in BaseComparator and provides the null check and
     * the id tie-break used by every subclass.
     */
    private static abstract class BookComparator extends BaseComparator
        implements Comparator
    {
        public BookComparator(boolean ascending)
        {
            super(ascending);
        }

        // null entries sort after non-null ones
        public int compareBooks(LocalBook lhs, LocalBook rhs)
        {
            if ((lhs == null) && (rhs != null))
            {
                return 1;
            }

            if ((rhs == null) && (lhs != null))
            {
                return -1;
            }

            // Zero when both are null or both are non-null, which lets each subclass go on to its
            // own keys.
            return 0;
        }

        /**
         * final, so every subclass breaks ties the same way, calling compareLongsOrdered with true
         * as the last argument.
         */
        protected final int compareIds(LocalBook lhs, LocalBook rhs)
        {
            return compareLongsOrdered(lhs.getId(), rhs.getId(), false, true);
        }
    }
}
