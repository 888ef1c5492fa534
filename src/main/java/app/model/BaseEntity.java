/*
 * Gives table-row classes static and instance helpers that read a Cursor column by name. Each
 * looks up the index with getColumnIndexOrThrow, so an unknown column name throws
 * IllegalArgumentException instead of reading a wrong column.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;

/**
 * Base of the table rows: the Parcel part of FlaggedParcelable plus column readers by name.
 */
public abstract class BaseEntity extends FlaggedParcelable {

    public BaseEntity() {
        super();
    }

    public BaseEntity(Parcel in) {
        super(in);
    }

    /**
     * The cursor must already be positioned on a row before any reader is called.
     */
    public static long readLong(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    public static int readInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    public static String readString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    public static float readFloat(Cursor cursor, String column) {
        return cursor.getFloat(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * Any non-zero stored value reads as true: 1 or 2 give true, 0 gives false.
     */
    public static boolean readBoolean(Cursor cursor, String column) {
        return readInt(cursor, column) != 0;
    }

    protected long getLong(Cursor cursor, String column) {
        return readLong(cursor, column);
    }

    protected int getInt(Cursor cursor, String column) {
        return readInt(cursor, column);
    }

    protected String getString(Cursor cursor, String column) {
        return readString(cursor, column);
    }

    protected float getFloat(Cursor cursor, String column) {
        return readFloat(cursor, column);
    }

    /**
     * Unlike the other instance getters, this one has no static counterpart and reads the cursor
     * directly.
     */
    protected double getDouble(Cursor cursor, String column) {
        return cursor.getDouble(cursor.getColumnIndexOrThrow(column));
    }

    protected boolean getBoolean(Cursor cursor, String column) {
        return readBoolean(cursor, column);
    }
}
