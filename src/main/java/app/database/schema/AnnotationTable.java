/*
 * Builds and runs the SQL that creates the annotation table. Each row has an autoincrement _id, a
 * separate unique text id, book references, chapter and selection data, a required color and date,
 * and the updated_at and sync columns.
 */
package app.database.schema;

import android.database.sqlite.SQLiteDatabase;

public abstract class AnnotationTable extends TableBase {

  public static void createTable(SQLiteDatabase db) {
    final StringBuilder sb = new StringBuilder();
    sb.append("create table annotation (");
    sb.append("_id integer primary key autoincrement, ");
    // Unique: a second insert with the same id text fails. The statement has no "if not exists",
    // so running it on a database that already has the table makes execSQL throw.
    sb.append("id text not null unique, ");
    sb.append("ebook_no integer not null, ");
    sb.append("book_id text not null, ");
    sb.append("chapter_index integer, ");
    sb.append("chapter_title text, ");
    sb.append("type text, ");
    sb.append("selected_text text, ");
    sb.append("cfi text, ");
    sb.append("note text, ");
    sb.append("color integer not null, ");
    sb.append("date text not null, ");
    sb.append("updated_at integer not null, ");
    sb.append("sync integer not null)");

    db.execSQL(sb.toString());
  }

}
