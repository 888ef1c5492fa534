/*
 * Creates the deleted_object table. Each row records an object type and a text object id for an
 * ebook_no, with a required date string.
 */
package app.database.schema;

import android.database.sqlite.SQLiteDatabase;

public abstract class DeletedObjectTable extends TableBase {

  public static void createTable(SQLiteDatabase db) {
    final StringBuilder sb = new StringBuilder();
    sb.append("create table deleted_object (");
    sb.append("_id integer primary key autoincrement, ");
    sb.append("ebook_no integer not null, ");
    sb.append("object_type text not null, ");
    sb.append("object_id text not null, ");
    sb.append("date text not null) ");

    db.execSQL(sb.toString());
  }

}
