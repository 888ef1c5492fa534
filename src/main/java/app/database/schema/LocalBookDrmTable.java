/*
 * Creates the local_book_drm table, which holds at most one row per ebook_no because of its unique
 * constraint. The key and iv text columns are nullable.
 */
package app.database.schema;

import android.database.sqlite.SQLiteDatabase;

public abstract class LocalBookDrmTable extends TableBase {
  public static void createTable(SQLiteDatabase db) {
    final StringBuilder sb = new StringBuilder();
    sb.append("create table local_book_drm (");
    sb.append("ebook_drm_id integer primary key autoincrement, ");
    sb.append("ebook_no integer not null unique, ");
    sb.append("ebook_aes_key text, ");      // book aes key
    sb.append("ebook_aes_iv text)");      // book iv

    db.execSQL(sb.toString());
  }
}
