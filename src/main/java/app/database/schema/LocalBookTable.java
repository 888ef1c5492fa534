/*
 * Creates the local_book table, one row per book file, with a unique book_id and a unique
 * file_path. Other columns hold file and thumbnail details, title metadata, shelf membership,
 * reading position, download progress, layout flags, series and genre data, and sync fields. Most
 * optional numeric columns carry defaults, so an insert only has to supply the required columns.
 */
package app.database.schema;

import android.database.sqlite.SQLiteDatabase;

public abstract class LocalBookTable extends TableBase {

  public static void createTable(SQLiteDatabase db) {
    final StringBuilder sb = new StringBuilder();
    sb.append("create table local_book (");
    sb.append("_id integer primary key autoincrement, ");
    // Both book_id here and file_path below are unique, so adding the same file twice under a new
    // id still fails.
    sb.append("book_id text not null unique, ");
    sb.append("product integer not null default -1, ");
    sb.append("type integer not null, ");
    sb.append("file_path text not null unique, ");
    sb.append("file_ext text, ");
    sb.append("file_size integer, ");
    sb.append("file_unzip_path text, ");
    sb.append("thumbnail_path text, ");
    sb.append("thumbnail_ext text, ");
    sb.append("thumbnail_size integer, ");
    sb.append("title text not null, ");
    sb.append("author text, ");
    sb.append("publisher text, ");
    // The type name date has NUMERIC affinity in SQLite, so these two columns accept whatever the
    // caller stores, text or number.
    sb.append("owned_time date, ");
    sb.append("recent_read_time date, ");
    sb.append("opened integer not null default 0, ");
    sb.append("hidden integer not null default 0, ");
    // A default of -1 is used here and in the position columns below to mark a value as not set.
    // Zero could not serve that role for chapter_index.
    sb.append("book_shelf_id integer not null default -1, ");
    sb.append("position REAL DEFAULT -1, ");
    sb.append("position_in_chapter REAL DEFAULT -1, ");
    sb.append("chapter_index integer DEFAULT -1, ");
    sb.append("site_code integer DEFAULT 1, ");
    sb.append("isfixedlayout integer DEFAULT 0, ");
    sb.append("ebook_no integer, ");
    sb.append("download_status integer DEFAULT 1, ");
    sb.append("downloaded_size integer DEFAULT 0, ");
    sb.append("downloaded_progress float DEFAULT 0, ");
    sb.append("spread integer DEFAULT 0, ");
    sb.append("orientation integer DEFAULT 0, ");
    sb.append("file_storage integer DEFAULT 0, ");
    sb.append("total_page integer DEFAULT 0, ");
    sb.append("parse_completed integer DEFAULT 0, ");
    sb.append("series_episode integer DEFAULT 0, ");
    sb.append("series_flag integer DEFAULT 0, ");
    sb.append("series_no integer DEFAULT 0, ");
    sb.append("genre_no integer DEFAULT 0, ");
    sb.append("category_no integer DEFAULT 0, ");
    sb.append("genre_name text, ");
    sb.append("category_name text, ");
    sb.append("series_name text, ");
    sb.append("reg_date text, ");
    sb.append("ebook_chg_date text, ");
    sb.append("read_done integer DEFAULT 0, ");
    sb.append("is_rtl integer DEFAULT 0, ");
    sb.append("is_verticalwriting integer DEFAULT 0, ");
    // Sync
    sb.append("updated_at long not null,");
    sb.append("sync integer not null, ");
    sb.append("disabled_review integer not null)");
    db.execSQL(sb.toString());
  }

}
