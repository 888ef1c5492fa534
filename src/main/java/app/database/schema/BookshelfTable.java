/*
 * Creates the bookshelf table, keyed by bookshelf_id. Name and order are required; hidden and
 * detail may be null.
 */
package app.database.schema;

import android.database.sqlite.SQLiteDatabase;

public abstract class BookshelfTable extends TableBase {
  public static void createTable(SQLiteDatabase db) {
    final StringBuilder sb = new StringBuilder();
    sb.append("create table bookshelf (");
    sb.append("bookshelf_id integer primary key autoincrement, ");
    sb.append("bookshelf_name text not null, ");
    sb.append("bookshelf_order integer not null, ");
    sb.append("bookshelf_hidden integer, ");
    sb.append("bookshelf_detail text) ");

    db.execSQL(sb.toString());
  }
}
