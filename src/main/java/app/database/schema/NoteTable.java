/*
 * Creates the note table, keyed by an autoincrement _id. Each row stores a book_id, an
 * orientation, a left and right page pair, an optional path, a date and updated_at. The book_id is
 * not unique, so a book can have many rows.
 */
package app.database.schema;

import android.database.sqlite.SQLiteDatabase;

public abstract class NoteTable extends TableBase {

	public static void createTable(SQLiteDatabase db) {
		final StringBuilder sb = new StringBuilder();
		sb.append("create table note (");
		sb.append("_id integer primary key autoincrement, ");
		sb.append("book_id text not null, ");
		sb.append("orientation integer not null, ");
		sb.append("left_page integer not null, ");
		sb.append("right_page integer not null, ");
		sb.append("path text, ");
		sb.append("date text not null, ");
		sb.append("updated_at integer not null)");

		db.execSQL(sb.toString());
	}

}
