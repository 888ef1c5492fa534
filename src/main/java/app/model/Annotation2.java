/*
 * Models one reader annotation (a highlight or note) and maps it three ways: to rows of the SQLite
 * "annotation" table, to a Parcel, and from an epub Highlight. Static helpers run the queries and
 * writes; they lean on per-field chains, where load* methods read one column from a Cursor and
 * put* methods write one column into ContentValues, each returning this so a whole row is one
 * expression. Rows are matched by the SQLite rowId for update and delete, while equality and
 * hashing use the uuid. Ordering comes either from compareTo (oldest updatedAt first) or from
 * defaultComparator (newest first).
 */
package app.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.util.Clock;
import app.util.LogUtils;
import com.mitabex.epub.model.Highlight;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Annotation2 extends BaseEntity implements Comparable
{
  /**
   * With descending false the base direction is -1, so larger updatedAt sorts first: 200 against
   * 100 gives (200 - 100) * -1 = -100. A zero updatedAt goes after any positive one, and ties fall
   * back to rowId, larger first.
   */
  public static AnnotationComparator defaultComparator = new UpdatedAtComparator(false);
  /**
   * Rebuilds instances through the Parcel constructor, which reads fields in the exact order
   * writeToParcel writes them.
   */
  public static final Parcelable.Creator<Annotation2> CREATOR = new Parcelable.Creator<Annotation2>()
  {
    @Override
    public Annotation2 createFromParcel(Parcel parcel)
    {
      return new Annotation2(parcel);
    }

    @Override
    public Annotation2[] newArray(int length)
    {
      return new Annotation2[length];
    }
  };
  private String bookId;
  private int chapterIndex;
  private String chapterTitle;
  /**
   * Set to "" rather than null when built from a Highlight without a CFI.
   */
  private String cfi;
  private int color;
  private String date;
  private long ebookNo;
  private String note;
  private String selectedText;
  private boolean synced;
  /**
   * Kept only when built from a Highlight; it is neither stored in the table nor written to a
   * Parcel, so loaded or unparcelled copies have it null.
   */
  private Highlight source;
  private String type;
  /**
   * Stored in the not-null updated_at column; insertRecord replaces a zero with
   * Clock.nowSeconds().
   */
  private int updatedAt;
  /**
   * Stored in the unique "id" column, so a second insert with the same uuid fails.
   */
  private String uuid;
  /**
   * The table's autoincrement _id; -1 after a failed insert and 0 until loaded or inserted.
   */
  private long rowId;

  public Annotation2()
  {
    synced = false;
  }

  /**
   * Columns marked not null (book_id, date among them) reject a row whose String field is null,
   * which makes insertRecord return false.
   */
  public static void createTable(SQLiteDatabase database)
  {
    database.execSQL("create table annotation (_id integer primary key autoincrement, id text not null unique, ebook_no integer not null, " +
      "book_id text not null, chapter_index integer, chapter_title text, type text, selected_text text, " +
      "cfi text, note text, color integer not null, date text not null, updated_at integer not null, " +
      "sync integer not null)");
  }

  /**
   * Returns true whenever delete does not throw, even when no row had that rowId; false only after
   * the exception is logged.
   */
  public static boolean deleteByRowId(SQLiteDatabase database, Annotation2 annotation)
  {
    boolean deleted;
    try
    {
      database.delete("annotation", "_id =?", new String[]{String.valueOf(annotation.getRowId())});
      return true;
    }
    catch (Exception e)
    {
      LogUtils.logException(e);
      deleted = false;
    }

    return deleted;
  }

  /**
   * Removes every annotation of one book in a single statement, with the same true/false rule as
   * deleteByRowId.
   */
  public static boolean deleteByEbookNo(SQLiteDatabase database, long ebookNo)
  {
    boolean deleted;
    try
    {
      database.delete("annotation", "ebook_no =?", new String[]{String.valueOf(ebookNo)});
      return true;
    }
    catch (Exception e)
    {
      LogUtils.logException(e);
      deleted = false;
    }

    return deleted;
  }

  public static Annotation2 findByUuid(SQLiteDatabase database, String uuid)
  {
    String[] selectionArgs = new String[]{uuid};
    // Limited to one row; the unique id column allows at most one anyway. An empty list, whether
    // from no match or a logged query failure, yields null.
    List records = queryAnnotations(database, null, "id = ?", selectionArgs, null, null, null, "1");
    return records.isEmpty() ? null : (Annotation2)records.get(0);
  }

  public static ArrayList findByEbookNo(SQLiteDatabase database, long ebookNo)
  {
    String[] selectionArgs = new String[]{String.valueOf(ebookNo)};
    // cfi is ordered as text, so within a chapter the order is lexicographic on the CFI string.
    ArrayList records = queryAnnotations(database, null, "ebook_no =?", selectionArgs, null, null, "chapter_index ASC, cfi ASC", null);
    return records;
  }

  /**
   * Returns whatever rows were read before any exception, which is logged rather than thrown; a
   * failed query therefore looks like an empty result. The cursor is closed in every case.
   */
  public static ArrayList queryAnnotations(SQLiteDatabase database, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit)
  {
    ArrayList records = new ArrayList();

    Cursor cursor = null;
    try
    {
      cursor = database.query("annotation", columns, selection, selectionArgs, groupBy, having, orderBy, limit);
      // On an empty result moveToFirst leaves the cursor after the last row, so the loop exits at
      // once and an empty list is returned.
      cursor.moveToFirst();

      while (true)
      {
        if (cursor.isAfterLast())
        {
          break;
        }

        // Each loader reads its field by column name; the callers here pass null columns so every
        // column is selected. Only persisted fields are filled, leaving source null.
        records.add((new Annotation2()).loadRowId(cursor).loadUuid(cursor).loadEbookNo(cursor)
          .loadBookId(cursor).loadChapterIndex(cursor).loadChapterTitle(cursor).loadType(cursor).loadSelectedText(cursor)
          .loadCfi(cursor).loadNote(cursor).loadColor(cursor).loadDate(cursor).loadUpdatedAt(cursor).loadSynced(cursor));
        cursor.moveToNext();
      }
    }
    catch (Exception e)
    {
      LogUtils.logException(e);
    }
    finally
    {
      if (cursor != null)
      {
        cursor.close();
      }
    }

    return records;
  }

  public static ArrayList findUnsynced(SQLiteDatabase database, long ebookNo)
  {
    // sync is stored as 1 or 0 from the boolean, so "sync = 0" picks annotations not yet marked
    // synced.
    return queryAnnotations(database, null, "ebook_no = ? AND sync = 0 ",
      new String[]{String.valueOf(ebookNo)}, null, null, null, null);
  }

  /**
   * Rewrites every column except _id for the row whose _id equals rowId, so rowId must come from a
   * load or insert first. Returns true even if no row matched.
   */
  public static boolean updateRecord(SQLiteDatabase database, Annotation2 annotation)
  {
    boolean updated;
    try
    {
      ContentValues values = new ContentValues();
      annotation.putUuid(values).putEbookNo(values).putBookId(values).putChapterIndex(values)
        .putChapterTitle(values).putType(values).putSelectedText(values).putCfi(values)
        .putNote(values).putColor(values).putDate(values).putUpdatedAt(values).putSynced(values);
      database.update("annotation", values, "_id =?", new String[]{String.valueOf(annotation.getRowId())});
      return true;
    }
    catch (Exception e)
    {
      LogUtils.logException(e);
      updated = false;
    }

    return updated;
  }

  public static boolean insertRecord(SQLiteDatabase database, Annotation2 annotation)
  {
    boolean inserted;
    try
    {
      // Only a zero updatedAt is stamped; updateRecord writes whatever value is already set.
      if (annotation.getUpdatedAt() == 0) annotation.setUpdatedAt(Clock.nowSeconds());
      ContentValues values = new ContentValues();
      annotation.putUuid(values).putEbookNo(values).putBookId(values).putChapterIndex(values)
        .putChapterTitle(values).putType(values).putSelectedText(values).putCfi(values)
        .putNote(values).putColor(values).putDate(values).putUpdatedAt(values).putSynced(values);
      // SQLiteDatabase.insert returns -1 on failure, such as a duplicate id or a null in a
      // not-null column; that -1 is kept in rowId and turned into false.
      annotation.setRowId(database.insert("annotation", null, values));
      return annotation.getRowId() == -1 ? false : true;
    }
    catch (Exception e)
    {
      LogUtils.logException(e);
      inserted = false;
    }

    return inserted;
  }

  public Annotation2 setDate(String date)
  {
    this.date = date;
    return this;
  }

  public Annotation2 setRowId(long id)
  {
    rowId = id;
    return this;
  }

  public Annotation2 loadRowId(Cursor cursor)
  {
    rowId = readLong(cursor, "_id");
    return this;
  }

  public Annotation2 setEbookNo(long ebookNo)
  {
    this.ebookNo = ebookNo;
    return this;
  }

  public Annotation2 loadEbookNo(Cursor cursor)
  {
    ebookNo = readLong(cursor, "ebook_no");
    return this;
  }

  public Annotation2 loadUuid(Cursor cursor)
  {
    uuid = readString(cursor, "id");
    return this;
  }

  public Annotation2 setUuid(String uuid)
  {
    this.uuid = uuid;
    return this;
  }

  public Annotation2 loadNote(Cursor cursor)
  {
    note = readString(cursor, "note");
    return this;
  }

  public Annotation2 setNote(String note)
  {
    this.note = note;
    return this;
  }

  public Annotation2 loadSelectedText(Cursor cursor)
  {
    selectedText = readString(cursor, "selected_text");
    return this;
  }

  public Annotation2 setSelectedText(String text)
  {
    selectedText = text;
    return this;
  }

  public String getCfi()
  {
    return cfi;
  }

  public Annotation2 loadSynced(Cursor cursor)
  {
    synced = readBoolean(cursor, "sync");
    return this;
  }

  public Annotation2 setSynced(boolean synced)
  {
    this.synced = synced;
    return this;
  }

  public int getChapterIndex()
  {
    return chapterIndex;
  }

  public Annotation2 loadType(Cursor cursor)
  {
    type = readString(cursor, "type");
    return this;
  }

  public String getChapterTitle()
  {
    return chapterTitle;
  }

  public Annotation2 setType(String type)
  {
    this.type = type;
    return this;
  }

  public int getColor()
  {
    return color;
  }

  public Annotation2 setUpdatedAt(int time)
  {
    updatedAt = time;
    return this;
  }

  public String getDate()
  {
    return date;
  }

  public Annotation2 loadUpdatedAt(Cursor cursor)
  {
    updatedAt = readInt(cursor, "updated_at");
    return this;
  }

  public long getRowId()
  {
    return rowId;
  }

  /**
   * Fills only the highlight fields; bookId and date must still be set before insertRecord,
   * because their columns are not null. ebookNo and chapter data keep whatever they held.
   */
  public Annotation2 loadFromSource(Highlight source)
  {
    uuid = source.getId();
    type = source.getStyle().getValue();
    selectedText = source.getText();
    if (source.getCfi() == null) cfi = ""; else cfi = source.getCfi().toString();
    note = source.getNote();
    color = source.getColor();
    this.source = source;
    return this;
  }

  public String getUuid()
  {
    return uuid;
  }

  public String getNote()
  {
    return note;
  }

  public String getSelectedText()
  {
    return selectedText;
  }

  public String getType()
  {
    return type;
  }

  public int getUpdatedAt()
  {
    return updatedAt;
  }

  public Annotation2 putBookId(ContentValues values)
  {
    values.put("book_id", bookId);
    return this;
  }

  public Annotation2 putCfi(ContentValues values)
  {
    values.put("cfi", cfi);
    return this;
  }

  public Annotation2 putChapterIndex(ContentValues values)
  {
    values.put("chapter_index", chapterIndex);
    return this;
  }

  @Override
  public int compareTo(Object object)
  {
    // Natural order is ascending by updatedAt, the opposite of defaultComparator.
    return compareUpdatedAt((Annotation2)object);
  }

  public Annotation2 putChapterTitle(ContentValues values)
  {
    values.put("chapter_title", chapterTitle);
    return this;
  }

  public Annotation2 putColor(ContentValues values)
  {
    values.put("color", color);
    return this;
  }

  @Override
  public boolean equals(Object object)
  {
    // Identity is the uuid alone (two null uuids are equal), matching hashCode, so rowId and
    // content do not matter for collections.
    return object instanceof Annotation2 ? TextUtils.equals(uuid, ((Annotation2)object).uuid) : false;
  }

  @Override
  public int hashCode()
  {
    return uuid == null ? 0 : uuid.hashCode();
  }

  public Annotation2 putDate(ContentValues values)
  {
    values.put("date", date);
    return this;
  }

  public Annotation2 putEbookNo(ContentValues values)
  {
    values.put("ebook_no", ebookNo);
    return this;
  }

  public Annotation2 putUuid(ContentValues values)
  {
    values.put("id", uuid);
    return this;
  }

  public Annotation2 putNote(ContentValues values)
  {
    values.put("note", note);
    return this;
  }

  public Annotation2 putSelectedText(ContentValues values)
  {
    values.put("selected_text", selectedText);
    return this;
  }

  public Annotation2 putSynced(ContentValues values)
  {
    // ContentValues holds a Boolean, which SQLite stores as 1 or 0; findUnsynced relies on that.
    values.put("sync", synced);
    return this;
  }

  public Annotation2 putType(ContentValues values)
  {
    values.put("type", type);
    return this;
  }

  public Annotation2 putUpdatedAt(ContentValues values)
  {
    values.put("updated_at", updatedAt);
    return this;
  }

  public Annotation2 loadBookId(Cursor cursor)
  {
    bookId = readString(cursor, "book_id");
    return this;
  }

  public Annotation2 setBookId(String bookId)
  {
    this.bookId = bookId;
    return this;
  }

  public Annotation2 loadCfi(Cursor cursor)
  {
    cfi = readString(cursor, "cfi");
    return this;
  }

  public Annotation2 setCfi(String cfi)
  {
    this.cfi = cfi;
    return this;
  }

  public Annotation2 setChapterIndex(int index)
  {
    chapterIndex = index;
    return this;
  }

  public Annotation2 loadChapterIndex(Cursor cursor)
  {
    chapterIndex = readInt(cursor, "chapter_index");
    return this;
  }

  public Annotation2 loadChapterTitle(Cursor cursor)
  {
    chapterTitle = readString(cursor, "chapter_title");
    return this;
  }

  public Annotation2 setChapterTitle(String title)
  {
    chapterTitle = title;
    return this;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    // The parent's fields go first, and the order below must match the Parcel constructor exactly;
    // synced travels as an int.
    super.writeToParcel(parcel, flags);
    parcel.writeLong(rowId);
    parcel.writeString(uuid);
    parcel.writeLong(ebookNo);
    parcel.writeString(bookId);
    parcel.writeInt(chapterIndex);
    parcel.writeString(chapterTitle);
    parcel.writeString(type);
    parcel.writeString(selectedText);
    parcel.writeString(cfi);
    parcel.writeString(note);
    parcel.writeInt(color);
    parcel.writeInt(updatedAt);
    parcel.writeInt(synced ? 1 : 0);
    parcel.writeString(date);
  }

  public Annotation2 setColor(int color)
  {
    this.color = color;
    return this;
  }

  public Annotation2 loadColor(Cursor cursor)
  {
    color = readInt(cursor, "color");
    return this;
  }

  /**
   * A plain difference of seconds: 100 against 250 gives -150, so this one orders first.
   */
  public int compareUpdatedAt(Annotation2 annotation)
  {
    return updatedAt - annotation.updatedAt;
  }

  public Annotation2 loadDate(Cursor cursor)
  {
    date = readString(cursor, "date");
    return this;
  }

  /**
   * Compares by null position, then updatedAt, then rowId. Zero values count as missing and sort
   * after positive ones.
   */
  private static class UpdatedAtComparator extends AnnotationComparator
  {
    public UpdatedAtComparator(boolean descending)
    {
      super(descending);
    }

    @Override
    public int compare(Object object, Object object1)
    {
      return compareAnnotations((Annotation2)object, (Annotation2)object1);
    }

    @Override
    public int compareAnnotations(Annotation2 left, Annotation2 right)
    {
      int result = super.compareAnnotations(left, right);
      // A non-zero result means exactly one side is null; if both are null the result is 0. In
      // either case comparison stops, so below this point both are non-null.
      if (result != 0 || left == null) return result;
      result = compareInts(left.getUpdatedAt(), right.getUpdatedAt(), true);
      if (result != 0) return result;
      result = compareLongs(left.getRowId(), right.getRowId(), true);
      return result;
    }
  }

  /**
   * Mirrors writeToParcel field by field after the parent restores its own state.
   */
  public Annotation2(Parcel parcel)
  {
    super(parcel);
    synced = false;
    rowId = parcel.readLong();
    uuid = parcel.readString();
    ebookNo = parcel.readLong();
    bookId = parcel.readString();
    chapterIndex = parcel.readInt();
    chapterTitle = parcel.readString();
    type = parcel.readString();
    selectedText = parcel.readString();
    cfi = parcel.readString();
    note = parcel.readString();
    color = parcel.readInt();
    updatedAt = parcel.readInt();
    synced = parcel.readInt() == 0 ? false : true;
    date = parcel.readString();
  }

  public Annotation2(Highlight source)
  {
    synced = false;
    loadFromSource(source);
  }

  /**
   * Gives the shared null rule: a null annotation sorts after a non-null one, and two nulls are
   * equal.
   */
  private abstract static class AnnotationComparator extends BaseComparator implements Comparator
  {
    public AnnotationComparator(boolean descending)
    {
      super(descending);
    }

    public int compareAnnotations(Annotation2 left, Annotation2 right)
    {
      int result;
      if (left == null && right != null)
      {
        result = 1;
      }
      else if (right == null && left != null)
      {
        result = -1;
      }
      else
      {
        result = 0;
      }

      return result;
    }
  }
}
