/*
 * Loads bookshelf rows from SQLite into Parcelable objects with public fields. query runs the SQL
 * and builds one Bookshelf per row by chaining the read* methods. It then closes the cursor and
 * sorts the list with the shared comparator before returning it. The comparator compares the
 * hidden flag turned into 0 or 1, then the order value. Equality and hashing use the row id alone.
 */
package app.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Bookshelf extends BaseEntity {
    /**
     * Holds the value of bookshelf_id; equals and hashCode use only this.
     */
    public long rowId;
    public String name;
    public long order;
    public boolean hidden;
    public String detail;

    public static void createTable(SQLiteDatabase db) {

        // bookshelf_hidden and bookshelf_detail may be null, while name and order are required.
        String createBookShelfTable = "create table bookshelf (" +
                "bookshelf_id integer primary key autoincrement, " +
                "bookshelf_name text not null, " +
                "bookshelf_order integer not null, " +
                "bookshelf_hidden integer, " +
                "bookshelf_detail text) ";

        db.execSQL(createBookShelfTable);
    }

    /**
     * Shared instance, constructed with reversed true and applied to every list that query
     * returns.
     */
    public static BookshelfComparator comparator = new BookshelfComparator(true);

    // Orders by hidden flag, then by shelf order
    private static class BookshelfComparator extends BaseComparator implements Comparator {

        public BookshelfComparator(boolean reversed) {
            super(reversed);
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareShelves((Bookshelf)o1, (Bookshelf)o2);
        }

        public int compareShelves(Bookshelf o1, Bookshelf o2) {
            // getHiddenValue maps the boolean to 1 or 0 so it can go through the long comparison;
            // a hidden shelf and an unhidden one never tie here.
            int result = compareLongsOrdered(o1.getHiddenValue(), o2.getHiddenValue(), false, true);
            if (result != 0) {
                return result;
            }

            // Shelves with the same hidden flag are then compared by order value; equal on both
            // gives 0, and Collections.sort is stable, so such shelves keep their query order.
            result = compareLongsOrdered(o1.getOrder(), o2.getOrder(), false, true);
            if (result != 0) {
                return result;
            }

            return result;
        }
    }

    public static ArrayList<Bookshelf> listAll(SQLiteDatabase db) {
        // Passes no filter, grouping or SQL order; the order of the result comes from the sort in
        // query.
        return query(db, null, null, null, null, null, null, null);
    }

    public static ArrayList<Bookshelf> query(SQLiteDatabase db, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        ArrayList<Bookshelf> list = new ArrayList<>();
        Cursor cursor = null;

        try {

            // SQLite applies orderBy, but the sort after the loop reorders the list, so callers
            // always get comparator order.
            cursor = db.query("bookshelf", columns, selection, selectionArgs, groupBy, having, orderBy, limit);

            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                Bookshelf bookshelf = new Bookshelf()
                        .readRowId(cursor)
                        .readName(cursor)
                        .readOrder(cursor)
                        .readHidden(cursor)
                        .readDetail(cursor);

                list.add(bookshelf);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Runs after the cursor is closed, including after a failure, so a partial list also comes
        // back sorted.
        Collections.sort(list, comparator);
        return list;
    }

    public long getRowId() {
        return rowId;
    }


    public String getName() {
        return name;
    }

    public long getOrder() {
        return order;
    }

    public long getHiddenValue() {
        // Gives 1 for hidden and 0 otherwise, the numeric form the comparator needs.
        return hidden ? 1: 0;
    }

    public Bookshelf readRowId(Cursor cursor) {
        rowId = readLong(cursor, "bookshelf_id");
        return this;
    }

    public Bookshelf readName(Cursor cursor) {
        name = readString(cursor, "bookshelf_name");
        return this;
    }

    public Bookshelf readOrder(Cursor cursor) {
        order = readLong(cursor, "bookshelf_order");
        return this;
    }

    public Bookshelf readHidden(Cursor cursor) {
        hidden = readBoolean(cursor, "bookshelf_hidden");
        return this;
    }

    public Bookshelf readDetail(Cursor cursor) {
        detail = readString(cursor, "bookshelf_detail");
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Compares row ids only, so two objects for the same row are equal even if their name or
        // order differ.
        return (o instanceof Bookshelf) && rowId==((Bookshelf)o).rowId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(rowId);
    }

    public static final Parcelable.Creator<Bookshelf> CREATOR = new
            Parcelable.Creator<Bookshelf>() {
                @Override
                public Bookshelf createFromParcel(Parcel source) {
                    return new Bookshelf(source);
                }

                @Override
                public Bookshelf[] newArray(int size) {
                    return new Bookshelf[size];
                }

            };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeLong(this.rowId);
        dest.writeString(this.name);
        dest.writeLong(this.order);
        // hidden is written as 1 or 0, and the Parcel constructor reads nonzero as true; the field
        // order here must match that constructor.
        dest.writeInt(this.hidden ? 1 : 0);
        dest.writeString(this.detail);
    }

    public Bookshelf() {
        super();
    }

    public Bookshelf(Parcel in) {
        super(in);

        this.rowId = in.readLong();
        this.name = in.readString();
        this.order = in.readLong();
        this.hidden = in.readInt() != 0;
        this.detail = in.readString();
    }
}
