/*
 * Stores reading bookmarks in the SQLite table bookmark and lets them be passed in a Parcel.
 * Static methods create the table and insert, update, delete and query rows. query builds each
 * Bookmark by chaining the read* methods over a cursor row, and insert gathers values by chaining
 * the put* methods into one ContentValues. Every database method catches its own exceptions, logs
 * them through LogUtils and reports failure through its return value (false, -1, or an empty or
 * partial list) instead of throwing. The nested comparators order bookmarks for sorting, while
 * equality rests on the text id alone.
 */
package app.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.util.Clock;
import app.util.LogUtils;

import java.util.ArrayList;
import java.util.Comparator;

public class Bookmark extends BaseEntity {
    /**
     * Holds the database _id, filled by query and by insert; it is -1 after an insert that SQLite
     * rejects.
     */
    private long rowId;
    /**
     * Text key stored in the unique id column; equals and hashCode compare only this.
     */
    private String id;
    private long ebookNo;
    private String bookId;
    private String chapter;
    private int itemRef;
    private int page;
    private float pagePer;
    private float totalPer;
    /**
     * Timestamp kept as an int; insert fills it from Clock.getTimestamp() when it is still 0.
     */
    private int updatedAt;
    /**
     * A bookmark inserted with this default of false matches the sync = 0 filter in listUnsynced.
     */
    private boolean sync = false;
    private String date;

    public static void createTable(SQLiteDatabase db) {

        // Because id is unique, inserting a second bookmark with the same id is rejected; _id is
        // assigned by SQLite because insert never supplies it.
        String createBookmarkTable = "create table bookmark (" +
                "_id integer primary key autoincrement, " +
                "id text not null unique, " +
                "ebook_no integer not null, " +
                "book_id text not null, " +
                "chapter text, " +
                "current_itemref integer not null, " +
                "page integer not null, " +
                "page_per float not null, " +
                "total_per float not null, " +
                "date text not null, " +
                "updated_at long not null," +
                "sync integer not null )";

        db.execSQL(createBookmarkTable);
    }

    /**
     * Shared instance built with reversed set to false, reused by every caller that sorts with it.
     */
    public static BookmarkComparator defaultComparator = new DefaultBookmarkComparator(false);


    private abstract static class BookmarkComparator extends BaseComparator implements Comparator {

        public BookmarkComparator(boolean reversed) {
            super(reversed);
        }

        /**
         * Lets the nested comparators read the private row id for their final tie-break.
         */
        protected static long rowIdOf(Bookmark o) {
            return o.rowId;
        }

        // Null bookmarks sort after non-null ones
        public int compareBookmarks(Bookmark o1, Bookmark o2) {
            // Worked case: compareBookmarks(null, b) gives 1 and compareBookmarks(a, null) gives
            // -1.
            if (o1 == null && o2 != null) {
                return 1;
            }
            if (o2 == null && o1 != null) {
                return -1;
            }
            return 0;
        }

        /**
         * Last tie-break, used when two non-null bookmarks share a date; it is final, so
         * subclasses cannot override it.
         */
        protected final int compareRowIds(Bookmark o1, Bookmark o2) {
            return compareLongsOrdered(rowIdOf(o1), rowIdOf(o2), false, true);
        }

    }

    // Orders by nulls, then by date, then by row id
    private static class DefaultBookmarkComparator extends BookmarkComparator {

        public DefaultBookmarkComparator(boolean reversed) {
            super(reversed);
        }

        /**
         * Takes raw Objects, so anything other than a Bookmark or null raises ClassCastException
         * on the cast.
         */
        @Override
        public int compare(Object o1, Object o2) {
            return compareBookmarks((Bookmark) o1, (Bookmark) o2);
        }

        @Override
        public int compareBookmarks(Bookmark o1, Bookmark o2) {
            // Gives 0 when both are null or both are non-null; the date and row id checks run only
            // when both are non-null.
            int result = super.compareBookmarks(o1, o2);
            // Getting past this check with result 0 means both are non-null, so the getDate calls
            // below cannot hit a null bookmark.
            if (result != 0 || o1 == null) {
                return result;
            }

            // Bookmarks whose dates compare equal fall through to the row id comparison.
            result = compareStrings(o1.getDate(), o2.getDate(), true);
            if (result != 0) {
                return result;
            }

            return compareRowIds(o1, o2);
        }
    }

    /**
     * Returns true whenever delete throws nothing, including when no row has that _id.
     */
    public static boolean deleteById(SQLiteDatabase db, long id) {
        boolean result = false;
        try {
            db.delete("bookmark", "_id = ?", new String[]{String.valueOf(id)});
            result = true;
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return result;
    }

    /**
     * Removes every bookmark of one ebook; true means no exception was thrown, not that any row
     * was deleted.
     */
    public static boolean deleteByEbookNo(SQLiteDatabase db, long ebookNo) {
        boolean result = false;
        try {
            db.delete("bookmark", "ebook_no = ?", new String[]{String.valueOf(ebookNo)});
            result = true;
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return result;
    }

    /**
     * Sorted by page ascending in SQL; an ebook with no bookmarks yields an empty list.
     */
    public static ArrayList<Bookmark> listByEbookNo(SQLiteDatabase db, long ebookNo) {
        return Bookmark.query(db, null,
                "ebook_no = ?", //selection
                new String[]{String.valueOf(ebookNo)}, //selection args
                null, //group by
                null, //having
                "page ASC", //order by
                null); //limit
    }

    /**
     * Selects rows whose sync column is 0, meaning they were saved with sync false; no order is
     * requested, so rows come in whatever order SQLite returns.
     */
    public static ArrayList<Bookmark> listUnsynced(SQLiteDatabase db, long ebookNo) {
        return Bookmark.query(db, null,
                "ebook_no = ? AND sync = 0 ", //selection
                new String[]{String.valueOf(ebookNo)}, //selection args
                null, //group by
                null, //having
                null, //order by
                null); //limit
    }

    /**
     * Changes the passed bookmark: it may set its updatedAt, and it sets its rowId to the new _id,
     * or to -1 when SQLite rejects the row, for example for a duplicate id. If an exception is
     * thrown first, rowId is left as it was and -1 is returned.
     */
    public static long insert(SQLiteDatabase db, Bookmark bookmark) {
        long result = -1;
        try {
            // Treats 0 as unset, so a timestamp supplied by the caller is kept and only a fresh
            // bookmark gets the current one.
            if (bookmark.getUpdatedAt() == 0) {
                bookmark.setUpdatedAt(Clock.getTimestamp());
            }

            ContentValues values = new ContentValues();
            // rowId is not put, so SQLite assigns _id through autoincrement.
            bookmark.putId(values)
                    .putEbookNo(values)
                    .putBookId(values)
                    .putChapter(values)
                    .putItemRef(values)
                    .putPage(values)
                    .putPagePer(values)
                    .putTotalPer(values)
                    .putDate(values)
                    .putUpdatedAt(values)
                    .putSync(values);

            // SQLiteDatabase.insert returns the new row id, or -1 on failure instead of throwing.
            result = db.insert("bookmark", null, values);
            bookmark.setRowId(result);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return result;
    }

    /**
     * Passes the parameters straight to SQLiteDatabase.query on the bookmark table; null for
     * everything except db returns every row with every column.
     */
    public static ArrayList<Bookmark> query(SQLiteDatabase db, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        ArrayList<Bookmark> list = new ArrayList<>();
        Cursor cursor = null;
        try {

            cursor = db.query("bookmark", columns, selection, selectionArgs, groupBy, having, orderBy, limit);

            // On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never runs
            // and the empty list is returned.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                // Each row becomes a new Bookmark; each chained read* call sets one field and
                // returns the same object.
                Bookmark bookmark = new Bookmark()
                        .readRowId(cursor)
                        .readId(cursor)
                        .readEbookNo(cursor)
                        .readBookId(cursor)
                        .readChapter(cursor)
                        .readItemRef(cursor)
                        .readPage(cursor)
                        .readPagePer(cursor)
                        .readTotalPer(cursor)
                        .readDate(cursor)
                        .readUpdatedAt(cursor)
                        .readSync(cursor);

                list.add(bookmark);
            }
        } catch (Exception e) {
            // A failure midway returns the rows added before it; the exception is only logged.
            LogUtils.logException(e);
        } finally {
            // cursor stays null if db.query itself threw, so it is checked before closing.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Changes only the page of the row whose _id is bookmarkId; true means no exception was
     * thrown, even if no row matched.
     */
    public static boolean updatePage(SQLiteDatabase db, long bookmarkId, int page) {
        boolean result = false;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_id", bookmarkId);
            contentValues.put("page", page);

            db.update("bookmark", contentValues, "_id = ?", new String[]{String.valueOf(bookmarkId)});

            result = true;
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return result;
    }


    public long getRowId() {
        return rowId;
    }

    public Bookmark setRowId(long rowId) {
        this.rowId = rowId;
        return this;
    }

    public Bookmark readRowId(Cursor cursor) {
        setRowId(readLong(cursor, "_id"));
        return this;
    }

    public String getId() {
        return id;
    }

    public Bookmark setId(String id) {
        this.id = id;
        return this;
    }

    public Bookmark readId(Cursor cursor) {
        setId(readString(cursor, "id"));
        return this;
    }

    public void setEbookNo(long ebookNo) {
        this.ebookNo = ebookNo;
    }

    public Bookmark readEbookNo(Cursor cursor) {
        setEbookNo(readLong(cursor, "ebook_no"));
        return this;
    }

    public Bookmark setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public Bookmark readBookId(Cursor cursor) {
        setBookId(readString(cursor, "book_id"));
        return this;
    }

    public String getChapter() {
        return chapter;
    }

    public Bookmark setChapter(String chapter) {
        this.chapter = chapter;
        return this;
    }

    public Bookmark readChapter(Cursor cursor) {
        setChapter(readString(cursor, "chapter"));
        return this;
    }

    public int getItemRef() {
        return itemRef;
    }

    public Bookmark setItemRef(int itemRef) {
        this.itemRef = itemRef;
        return this;
    }

    public Bookmark readItemRef(Cursor cursor) {
        setItemRef(readInt(cursor, "current_itemref"));
        return this;
    }

    public int getPage() {
        return page;
    }

    public Bookmark setPage(int page) {
        this.page = page;
        return this;
    }

    public Bookmark readPage(Cursor cursor) {
        setPage(readInt(cursor, "page"));
        return this;
    }

    public float getPagePer() {
        return pagePer;
    }

    public Bookmark setPagePer(float pagePer) {
        this.pagePer = pagePer;
        return this;
    }

    public Bookmark readPagePer(Cursor cursor) {
        setPagePer(readFloat(cursor, "page_per"));
        return this;
    }

    public float getTotalPer() {
        return totalPer;
    }

    public Bookmark setTotalPer(float totalPer) {
        this.totalPer = totalPer;
        return this;
    }

    public Bookmark readTotalPer(Cursor cursor) {
        setTotalPer(readFloat(cursor, "total_per"));
        return this;
    }

    public int getUpdatedAt() {
        return updatedAt;
    }

    public Bookmark setUpdatedAt(int updatedAt) {
        this.updatedAt = updatedAt;
        return this;
    }

    public Bookmark readUpdatedAt(Cursor cursor) {
        setUpdatedAt(readInt(cursor, "updated_at"));
        return this;
    }

    public Bookmark readSync(Cursor cursor) {
        setSync(readBoolean(cursor, "sync"));
        return this;
    }

    public Bookmark setSync(boolean sync) {
        this.sync = sync;
        return this;
    }

    public Bookmark putId(ContentValues values) {
        values.put("id", this.id);
        return this;
    }

    public Bookmark putEbookNo(ContentValues values) {
        values.put("ebook_no", this.ebookNo);
        return this;
    }

    public Bookmark putBookId(ContentValues values) {
        values.put("book_id", this.bookId);
        return this;
    }

    public Bookmark putChapter(ContentValues values) {
        values.put("chapter", this.chapter);
        return this;
    }

    public Bookmark putItemRef(ContentValues values) {
        values.put("current_itemref", this.itemRef);
        return this;
    }

    public Bookmark putPage(ContentValues values) {
        values.put("page", this.page);
        return this;
    }

    public Bookmark putPagePer(ContentValues values) {
        values.put("page_per", this.pagePer);
        return this;
    }

    public Bookmark putTotalPer(ContentValues values) {
        values.put("total_per", this.totalPer);
        return this;
    }

    public Bookmark putUpdatedAt(ContentValues values) {
        values.put("updated_at", this.updatedAt);
        return this;
    }

    public Bookmark putSync(ContentValues values) {
        // ContentValues stores the boolean, which SQLite keeps as 1 or 0, the form that
        // listUnsynced filters on.
        values.put("sync", this.sync);
        return this;
    }

    public String getDate() {
        return date;
    }

    public Bookmark setDate(String date) {
        this.date = date;
        return this;
    }

    public Bookmark readDate(Cursor cursor) {
        setDate(readString(cursor, "date"));
        return this;
    }

    public Bookmark putDate(ContentValues values) {
        values.put("date", this.date);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Two bookmarks with null ids are equal, because TextUtils.equals treats two nulls as
        // equal; rowId and all other fields are ignored.
        return (o instanceof Bookmark) && TextUtils.equals(id, ((Bookmark)o).id);
    }

    @Override
    public int hashCode() {
        // Returning 0 for a null id keeps hashCode consistent with equals, which treats null ids
        // as equal.
        return id == null ? 0 : id.hashCode();
    }

    public Bookmark() {
        super();
    }

    /**
     * Android uses this to rebuild Bookmark objects from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<Bookmark> CREATOR = new
            Parcelable.Creator<Bookmark>() {
                @Override
                public Bookmark createFromParcel(Parcel source) {
                    return new Bookmark(source);
                }

                @Override
                public Bookmark[] newArray(int size) {
                    return new Bookmark[size];
                }

            };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data is written first, to match the super(in) call at the start of the Parcel
        // constructor.
        super.writeToParcel(dest, flags);

        dest.writeLong(this.rowId);
        dest.writeString(this.id);
        dest.writeLong(this.ebookNo);
        dest.writeString(this.bookId);
        dest.writeString(this.chapter);
        dest.writeInt(this.itemRef);
        dest.writeInt(this.page);
        dest.writeFloat(this.pagePer);
        dest.writeFloat(this.totalPer);
        dest.writeInt(this.updatedAt);
        // sync is written as 1 or 0 and read back as true when nonzero.
        dest.writeInt(this.sync ? 1 : 0);
        dest.writeString(this.date);
    }

    public Bookmark(Parcel in) {
        // Fields are read in exactly the order writeToParcel wrote them; reordering either side
        // shifts every later value.
        super(in);

        this.rowId = in.readLong();
        this.id = in.readString();
        this.ebookNo = in.readLong();
        this.bookId = in.readString();
        this.chapter = in.readString();
        this.itemRef = in.readInt();
        this.page = in.readInt();
        this.pagePer = in.readFloat();
        this.totalPer = in.readFloat();
        this.updatedAt = in.readInt();
        this.sync = in.readInt() != 0;
        this.date = in.readString();
    }
}
