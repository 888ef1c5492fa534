/*
 * Creates the bookmark table, keyed by an autoincrement _id plus a unique text id. Each row stores
 * a reading position (item ref, page, page and total percentages) with a date and sync data.
 */
package app.database.schema;

import android.database.sqlite.SQLiteDatabase;

public abstract class BookmarkTable extends TableBase {

  public static void createTable(SQLiteDatabase db) {
    final StringBuilder sb = new StringBuilder();
    sb.append("create table bookmark (");
    sb.append("_id integer primary key autoincrement, ");
    sb.append("id text not null unique, ");
    sb.append("ebook_no integer not null, ");
    sb.append("book_id text not null, ");
    sb.append("chapter text, ");
    sb.append("current_itemref integer not null, ");
    sb.append("page integer not null, ");
    sb.append("page_per float not null, ");
    sb.append("total_per float not null, ");
    sb.append("date text not null, ");
    // SQLite gives the type name long NUMERIC affinity, so integer timestamps are still stored as
    // integers.
    sb.append("updated_at long not null,");
    sb.append("sync integer not null )");

    db.execSQL(sb.toString());
  }

}
