/*
 * Persists one AES key and IV pair per ebook in the local_book_drm table and can be passed in a
 * Parcel. insert writes the ebook number with the key and IV strings, findByEbookNo reads back at
 * most one row through query, and deleteByEbookNo removes it. Because ebook_no is unique, a book
 * holds one record, and SQLite rejects a second insert for the same ebook until the old row is
 * deleted. Errors are printed or logged and reported as false, null or an empty list.
 */
package app.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import app.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The table to hold AES key and IV of a book's DRM locally
 */

public class LocalBookDrm extends BaseEntity {
    /**
     * Read from ebook_drm_id; SQLite assigns it and insert never puts it.
     */
    private long drmId;
    private long ebookNo;
    private String aesKey;
    private String aesIv;

    public static void createTable(SQLiteDatabase db) {

        String createBookTable = "create table local_book_drm (" +
                "ebook_drm_id integer primary key autoincrement, " +
                "ebook_no integer not null unique, " +
                "ebook_aes_key text, " +
                "ebook_aes_iv text)";

        db.execSQL(createBookTable);
    }

    /**
     * Returns true whenever no exception is thrown, whether or not a row existed.
     */
    public static boolean deleteByEbookNo(SQLiteDatabase db, long ebookNo) {
        boolean result = false;
        try {
            db.delete("local_book_drm", "ebook_no = ?", new String[]{String.valueOf(ebookNo)});
            result = true;
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return result;
    }

    /**
     * Returns null when the ebook has no record; limit "1" and the unique ebook_no keep the list
     * to one row at most.
     */
    public static LocalBookDrm findByEbookNo(SQLiteDatabase db, long ebookNo) {
        LocalBookDrm localBookDrm = null;
        List<LocalBookDrm> list = LocalBookDrm.query(db, null,
                "ebook_no = ?", //selection
                new String[]{String.valueOf(ebookNo)}, //selection args
                null, //group by
                null, //having
                null, //order by
                "1"); //limit

        if (list.size() > 0) {
            localBookDrm = list.get(0);
        }
        return localBookDrm;
    }


    /**
     * Maps each row to a LocalBookDrm with all four fields; failures are printed and yield the
     * rows read so far.
     */
    public static List<LocalBookDrm> query(SQLiteDatabase db, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        List<LocalBookDrm> list = new ArrayList<LocalBookDrm>();

        Cursor cursor = null;
        try {

            cursor = db.query("local_book_drm", columns, selection, selectionArgs, groupBy, having, orderBy, limit);

            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                LocalBookDrm localBookDrm = new LocalBookDrm()
                        .readDrmId(cursor)
                        .readEbookNo(cursor)
                        .readAesKey(cursor)
                        .readAesIv(cursor);

                list.add(localBookDrm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * The result reflects only whether an exception was thrown; the row id from db.insert, which
     * is -1 when SQLite rejects the row (such as a second record for the same ebook_no), is
     * dropped.
     */
    public static boolean insert(SQLiteDatabase db, LocalBookDrm localBookDrm) {
        boolean result = false;
        try {
            ContentValues values = new ContentValues();
            localBookDrm.putEbookNo(values)
                    .putAesKey(values)
                    .putAesIv(values);

            db.insert("local_book_drm", null, values);
            result = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getAesIv() {
        return aesIv;
    }

    public String getAesKey() {
        return aesKey;
    }

    public LocalBookDrm putAesIv(ContentValues values) {
        values.put("ebook_aes_iv", this.aesIv);
        return this;
    }

    public LocalBookDrm putAesKey(ContentValues values) {
        values.put("ebook_aes_key", this.aesKey);
        return this;
    }

    public LocalBookDrm putEbookNo(ContentValues values) {
        values.put("ebook_no", this.ebookNo);
        return this;
    }

    public LocalBookDrm readAesIv(Cursor cursor) {
        aesIv = readString(cursor, "ebook_aes_iv");
        return this;
    }

    public LocalBookDrm readAesKey(Cursor cursor) {
        aesKey = readString(cursor, "ebook_aes_key");
        return this;
    }

    public LocalBookDrm readEbookNo(Cursor cursor) {
        ebookNo = readLong(cursor, "ebook_no");
        return this;
    }

    public LocalBookDrm readDrmId(Cursor cursor) {
        drmId = readLong(cursor, "ebook_drm_id");
        return this;
    }

    public LocalBookDrm() {
        super();
    }

    /**
     * Builds an unsaved record; drmId stays 0 until the row is read back from the database.
     */
    public LocalBookDrm(long ebookNo, String aesKey, String aesIv) {
        super();
        this.ebookNo = ebookNo;
        this.aesKey = aesKey;
        this.aesIv = aesIv;
    }

    /************
     * *
     * Parcelable stuff
     */

    public static final Parcelable.Creator<LocalBookDrm> CREATOR = new
            Parcelable.Creator<LocalBookDrm>() {
                @Override
                public LocalBookDrm createFromParcel(Parcel source) {
                    return new LocalBookDrm(source);
                }

                @Override
                public LocalBookDrm[] newArray(int size) {
                    return new LocalBookDrm[size];
                }

            };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base data goes first, then drmId, ebookNo, key and IV; the Parcel constructor reads them
        // in the same order.
        super.writeToParcel(dest, flags);

        dest.writeLong(this.drmId);
        dest.writeLong(this.ebookNo);
        dest.writeString(this.aesKey);
        dest.writeString(this.aesIv);
    }

    public LocalBookDrm(Parcel in) {
        super(in);

        this.drmId = in.readLong();
        this.ebookNo = in.readLong();
        this.aesKey = in.readString();
        this.aesIv = in.readString();
    }

}
