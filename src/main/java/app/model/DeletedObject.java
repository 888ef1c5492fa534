/*
 * Keeps rows in the deleted_object table, each naming an ebook number, an object type and an
 * object id, together with a date. insert stamps the date and writes the row. listByType reads
 * back the rows for one ebook and type through query, and deleteByTypeAndEbook removes them in one
 * call. Database errors are logged and turned into -1, false, or an empty or partial list. The
 * class does not extend BaseEntity but calls its static read helpers directly, and it has no
 * Parcel support.
 */
package app.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.util.Clock;
import app.util.LogUtils;

import java.util.ArrayList;

/**
 * Records objects deleted locally, by ebook and object type.
 */
public class DeletedObject {
    /**
     * Filled from _id by query; insert neither writes nor sets it.
     */
    private long rowId;
    private long ebookNo;
    private String objectType;
    private String objectId;
    private String date;
    private boolean dirty = false;

    public static void createTable(SQLiteDatabase db) {

        // There is no uniqueness rule, so the same object id can be recorded more than once for an
        // ebook and type.
        String create = "create table deleted_object (" +
                "_id integer primary key autoincrement, " +
                "ebook_no integer not null, " +
                "object_type text not null, " +
                "object_id text not null, " +
                "date text not null) ";
        db.execSQL(create);
    }

    /**
     * Deletes all records for one ebook and type together; true means no exception was thrown,
     * even when nothing matched.
     */
    public static boolean deleteByTypeAndEbook(SQLiteDatabase db, long ebookNo, String objectType) {
        boolean result = false;
        try {
            db.delete("deleted_object", "ebook_no = ? AND object_type = ? ", new String[]{String.valueOf(ebookNo), objectType});
            result = true;
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return result;
    }

    /**
     * Matches ebook number and type exactly; no order is requested.
     */
    public static ArrayList<DeletedObject> listByType(SQLiteDatabase db, long ebookNo, String objectType) {
        return DeletedObject.query(db, null,
                "ebook_no = ? AND object_type = ? ", //selection
                new String[]{String.valueOf(ebookNo), objectType}, //selection args
                null, //group by
                null, //having
                null, //order by
                null); //limit
    }


    /**
     * Builds one DeletedObject per cursor row; an empty result gives an empty list, a failure
     * midway keeps the rows read so far, and the cursor is closed either way.
     */
    public static ArrayList<DeletedObject> query(SQLiteDatabase db, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        ArrayList<DeletedObject> list = new ArrayList<>();
        Cursor cursor = null;
        try {

            cursor = db.query("deleted_object", columns, selection, selectionArgs, groupBy, having, orderBy, limit);

            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                DeletedObject deletedObject = new DeletedObject()
                        .readRowId(cursor)
                        .readEbookNo(cursor)
                        .readObjectType(cursor)
                        .readObjectId(cursor)
                        .readDate(cursor);

                list.add(deletedObject);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Replaces any date already on deletedObject with the value of Clock.getDateString(), then
     * writes ebook, type, id and date; returns the new _id, or -1 on failure.
     */
    public static long insert(SQLiteDatabase db, DeletedObject deletedObject) {
        long result = -1;
        try {
            // The date is set before the values are gathered so that putDate below picks up the
            // new date.
            deletedObject.setDate(Clock.getDateString());

            ContentValues values = new ContentValues();
            deletedObject.putEbookNo(values)
                    .putObjectType(values)
                    .putObjectId(values)
                    .putDate(values);

            // SQLite assigns _id; the passed object's rowId is not updated.
            result = db.insert("deleted_object", null, values);
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        return result;
    }


    public DeletedObject readRowId(Cursor cursor) {
        rowId = BaseEntity.readLong(cursor, "_id");
        return this;
    }

    /**
     * Unlike most setters here it returns void, so it cannot start a chain.
     */
    public void setEbookNo(long ebookNo) {
        this.ebookNo = ebookNo;
    }

    public DeletedObject readEbookNo(Cursor cursor) {
        ebookNo = BaseEntity.readLong(cursor, "ebook_no");
        return this;
    }

    public DeletedObject setObjectType(String objectType) {
        this.objectType = objectType;
        return this;
    }

    public DeletedObject readObjectType(Cursor cursor) {
        setObjectType(BaseEntity.readString(cursor, "object_type"));
        return this;
    }

    public String getObjectId() {
        return objectId;
    }

    public DeletedObject setObjectId(String objectId) {
        this.objectId = objectId;
        return this;
    }

    public DeletedObject readObjectId(Cursor cursor) {
        setObjectId(BaseEntity.readString(cursor, "object_id"));
        return this;
    }

    public DeletedObject setDate(String date) {
        this.date = date;
        return this;
    }

    public DeletedObject readDate(Cursor cursor) {
        setDate(BaseEntity.readString(cursor, "date"));
        return this;
    }

    public DeletedObject putEbookNo(ContentValues values) {
        values.put("ebook_no", this.ebookNo);
        return this;
    }

    public DeletedObject putObjectType(ContentValues values) {
        values.put("object_type", this.objectType);
        return this;
    }

    public DeletedObject putObjectId(ContentValues values) {
        values.put("object_id", this.objectId);
        return this;
    }

    public DeletedObject putDate(ContentValues values) {
        values.put("date", this.date);
        return this;
    }
}
