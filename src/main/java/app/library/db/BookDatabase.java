/*
 * Stores and queries a reading library in one local SQLite database: books in local_book, shelves
 * in bookshelf and notes in note, with annotation and bookmark rows deleted alongside a book.
 * Every method uses the single writable database opened in the constructor; read methods copy each
 * cursor row into a model object column by column and close the cursor before returning. Book
 * listings run a broad SQL query and then narrow the rows in Java with filter objects,
 * de-duplication by series and a comparator. A book's shelf is its book_shelf_id column, where -1
 * is the value written when its shelf is cleared. A nested open helper creates, drops and upgrades
 * the tables.
 */
package app.library.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.base.ActionResult;
import app.database.schema.AnnotationTable;
import app.database.schema.BookmarkTable;
import app.database.schema.BookshelfTable;
import app.database.schema.DeletedObjectTable;
import app.database.schema.LocalBookDrmTable;
import app.database.schema.LocalBookTable;
import app.database.schema.NoteTable;
import app.image.BitmapItem;
import app.image.Note;
import app.image.TextItem;
import dao.BookDao;
import model.Book;
import model.BookSummary;
import model.BaseStats;
import model.ListItem;
import model.ReadingRecord;
import model.SearchQuery;
import model.Shelf;
import model.ShelfType;
import util.AuthorSort;
import util.BookFilter;
import util.CategoryFilter;
import util.DefaultFilter;
import util.EpisodeSort;
import util.GenreFilter;
import util.RecentSort;
import util.ShelfFilter;
import util.TextFilter;
import app.util.Clock;
import util.TitleSort;

/**
 * Implements BookDao directly over SQLite, so the behaviour of each DAO method is defined by the
 * SQL it runs here rather than by its interface name.
 */
public class BookDatabase implements BookDao {

    private final String tag = getClass().getSimpleName().trim();
    /**
     * Owns table creation and upgrades; also needed by clearAll to drop and recreate every table.
     */
    private DatabaseHelper helper;
    /**
     * Opened once in the constructor and shared by every method, synchronized or not, for the life
     * of this object.
     */
    private SQLiteDatabase database;

    /**
     * Builds the helper from the application context, which lives as long as the process, rather
     * than from the caller's context, and opens the database for writing at once, which runs
     * onCreate or onUpgrade if needed.
     */
    public BookDatabase(Context context) {
        if (helper == null){
            helper = new DatabaseHelper(context.getApplicationContext());
            database = helper.getWritableDatabase();
        }
    }

    /**
     * Reads the table's entry in SQLite's sequence table, where SQLite records the largest
     * AUTOINCREMENT key used so far, and returns one more; for example a stored seq of 4 gives 5.
     */
    public synchronized long nextSequenceId(String tableName) {
        long sequenceId = -1;
        Cursor cursor = database.rawQuery("select seq from SQLITE_SEQUENCE where name = ?", new String[] {tableName});
        if (cursor.moveToFirst()) {
            sequenceId = cursor.getLong(cursor.getColumnIndex("seq"));
        }
        cursor.close();
        // With no entry for the table, sequenceId stays -1 and the result is 0.
        return sequenceId + 1;
    }

    /**
     * Returns the first row of the same query getAllBooks runs, the opened row with
     * download_status 3 and the greatest recent_read_time, or null when none match.
     */
    @Override
    public synchronized Book getQueryBuilder() {
        Cursor cursor = database.rawQuery(
                "select * from local_book where download_status=3 and opened=1 order by recent_read_time desc", null);
        Book book = null;
        if (cursor != null){
            if (cursor.moveToNext()) {
                book = new Book();
                book.bookId = cursor.getString(cursor.getColumnIndex("book_id"));
                book.ebookNo = cursor.getInt(cursor.getColumnIndex("ebook_no"));
                book.filePath = cursor.getString(cursor.getColumnIndex("file_path"));
                book.thumbnailPath = cursor.getString(cursor.getColumnIndex("thumbnail_path"));
                book.title = cursor.getString(cursor.getColumnIndex("title"));
                book.author = cursor.getString(cursor.getColumnIndex("author"));
                book.recentReadTime = cursor.getString(cursor.getColumnIndex("recent_read_time"));
                book.position = cursor.getFloat(cursor.getColumnIndex("position"));
                book.seriesFlag = cursor.getInt(cursor.getColumnIndex("series_flag"));
                book.seriesNo = cursor.getInt(cursor.getColumnIndex("series_no"));
                book.genreNo = cursor.getInt(cursor.getColumnIndex("genre_no"));
                book.categoryNo = cursor.getInt(cursor.getColumnIndex("category_no"));
                book.categoryName = cursor.getString(cursor.getColumnIndex("category_name"));
                book.seriesName = cursor.getString(cursor.getColumnIndex("series_name"));
                book.genreName = cursor.getString(cursor.getColumnIndex("genre_name"));
                book.fileStorage = cursor.getInt(cursor.getColumnIndex("file_storage"));
                book.bookShelfId = cursor.getInt(cursor.getColumnIndex("book_shelf_id"));
                book.disabledReview = cursor.getInt(cursor.getColumnIndex("disabled_review")) != 0;
            }
            cursor.close();
        }

        return book;
    }

    /**
     * Lists one series: rows whose series_no equals filter.id and whose series_flag is 1, kept
     * only where TextFilter built from filter.label accepts the book.
     */
    @Override
    public List findBooksByFilter(ListItem filter) {

        BookFilter bf = new TextFilter(filter.label);

        // filter.position 0 orders episodes ascending; any other value orders them descending.
        String sql = filter.position == 0 ?
                "SELECT * from local_book where download_status=3 and series_no=? and series_flag=1 order by series_episode asc" :
                "SELECT * from local_book where download_status=3 and series_no=? and series_flag=1 order by series_episode desc";
        Cursor cursor = database.rawQuery(sql,  new String[]{String.valueOf(filter.id)});
        List books = new ArrayList<>();
        while (cursor.moveToNext()){
            Book book = new Book();
            book.bookId = cursor.getString(cursor.getColumnIndex("book_id"));
            book.ebookNo = cursor.getInt(cursor.getColumnIndex("ebook_no"));
            book.filePath = cursor.getString(cursor.getColumnIndex("file_path"));
            book.thumbnailPath = cursor.getString(cursor.getColumnIndex("thumbnail_path"));
            book.title = cursor.getString(cursor.getColumnIndex("title"));
            book.author = cursor.getString(cursor.getColumnIndex("author"));
            book.recentReadTime = cursor.getString(cursor.getColumnIndex("recent_read_time"));
            book.position = cursor.getFloat(cursor.getColumnIndex("position"));
            book.seriesFlag = cursor.getInt(cursor.getColumnIndex("series_flag"));
            book.seriesNo = cursor.getInt(cursor.getColumnIndex("series_no"));
            book.genreNo = cursor.getInt(cursor.getColumnIndex("genre_no"));
            book.categoryNo = cursor.getInt(cursor.getColumnIndex("category_no"));
            book.categoryName = cursor.getString(cursor.getColumnIndex("category_name"));
            book.seriesName = cursor.getString(cursor.getColumnIndex("series_name"));
            book.genreName = cursor.getString(cursor.getColumnIndex("genre_name"));
            book.fileStorage = cursor.getInt(cursor.getColumnIndex("file_storage"));
            book.bookShelfId = cursor.getInt(cursor.getColumnIndex("book_shelf_id"));
            book.disabledReview = cursor.getInt(cursor.getColumnIndex("disabled_review")) != 0;
            // Text matching runs in Java after the query, so every row of the series is read and
            // mapped before it can be skipped.
            if(!bf.matches(book)){
                continue;
            }
            books.add(book);
        }

        cursor.close();
        return books;
    }

    /**
     * Builds a list view from all rows with download_status 3: each book must pass the type
     * filter, the text filter and the genre filter, then series de-duplication and the category
     * check, and the survivors are sorted by the code in query.limit.
     */
    @Override
    public List findSummariesByQuery(SearchQuery query) {

        ShelfType type = query.type;
        // SHELF gets a ShelfFilter, CATEGORY a CategoryFilter and every other type a
        // DefaultFilter, each built from query.offset.
        BookFilter bf = type == ShelfType.SHELF ? new ShelfFilter(query.offset) : type == ShelfType.CATEGORY ?
                new CategoryFilter(query.offset) : new DefaultFilter(query.offset);
        BookFilter bfq = new TextFilter(query.text);
        BookFilter gf = new GenreFilter(query.descending);

        Set episodeSet = new HashSet();
        // Ascending series_episode order matters: episodeSet keeps the first series_no seen, so
        // the episode that is kept is the lowest-numbered one that passed the three filters.
        Cursor cursor = database.rawQuery("SELECT * from local_book where download_status=3 order by series_episode asc", null);
        List books = new ArrayList<>();
        while (cursor.moveToNext()){
            Book book = new Book();
            book.bookId = cursor.getString(cursor.getColumnIndex("book_id"));
            book.ebookNo = cursor.getInt(cursor.getColumnIndex("ebook_no"));
            book.filePath = cursor.getString(cursor.getColumnIndex("file_path"));
            book.thumbnailPath = cursor.getString(cursor.getColumnIndex("thumbnail_path"));
            book.title = cursor.getString(cursor.getColumnIndex("title"));
            book.author = cursor.getString(cursor.getColumnIndex("author"));
            book.recentReadTime = cursor.getString(cursor.getColumnIndex("recent_read_time"));
            book.position = cursor.getFloat(cursor.getColumnIndex("position"));
            book.seriesFlag = cursor.getInt(cursor.getColumnIndex("series_flag"));
            book.seriesNo = cursor.getInt(cursor.getColumnIndex("series_no"));
            book.genreNo = cursor.getInt(cursor.getColumnIndex("genre_no"));
            book.categoryNo = cursor.getInt(cursor.getColumnIndex("category_no"));
            book.categoryName = cursor.getString(cursor.getColumnIndex("category_name"));
            book.seriesName = cursor.getString(cursor.getColumnIndex("series_name"));
            book.genreName = cursor.getString(cursor.getColumnIndex("genre_name"));
            book.fileStorage = cursor.getInt(cursor.getColumnIndex("file_storage"));
            book.bookShelfId = cursor.getInt(cursor.getColumnIndex("book_shelf_id"));
            book.disabledReview = cursor.getInt(cursor.getColumnIndex("disabled_review")) != 0;
            // All three filters must accept a book; the first that rejects it skips the rest.
            if(!bf.matches(book)){
                continue;
            }
            if(!bfq.matches(book)){
                continue;
            }
            if (!gf.matches(book)){
                continue;
            }
            // A series is listed only once, by its first episode
            if (book.seriesFlag == 1){
                if (episodeSet.contains(book.seriesNo)){
                    continue;
                }
                // The series is recorded before the category check below, so if its first passing
                // episode is then dropped by that check, later episodes of the same series are
                // still skipped; for example, with episodes 1 and 2 where only 2 matches the
                // category, neither is listed.
                episodeSet.add(book.seriesNo);
            }

            // A category name only narrows the result for types other than codes 1 and 3
            if (query.sort != null && !query.sort.equals(book.categoryName)){
                // Reached only when query.sort is set and differs from the book's category name; a
                // null sort adds every book that got past the series check.
                if (query. type.getCode() == 1 || query.type.getCode() == 3){
                    books.add(book);
                }
                continue;
            }

            books.add(book);
        }

        cursor.close();

        int cmp = query.limit;
        // limit is the display options' sort code: 0 (title) uses TitleSort, 1 (author) AuthorSort,
        // 2 (date) RecentSort and any other value EpisodeSort. Sorting runs after de-duplication,
        // so only the kept episodes are compared; the sort is stable, so books that compare equal
        // keep the query's episode order.
        Collections.sort(books, cmp == 0 ? new TitleSort() : (cmp == 1 ? new AuthorSort() : cmp == 2 ?  new RecentSort() : new EpisodeSort() )) ;
        return books;
    }

    /**
     * Removes the note row with that _id; other tables are not touched.
     */
    @Override
    public void deleteById(long noteId) {
        database.delete("note", "_id = ?", new String[]{noteId + ""});
    }

    /**
     * Lists shelves in bookshelf_order, each with pageCount set to its number of books; when
     * virtual is true an extra entry with id -1 comes first.
     */
    @Override
    public List findByFlag(boolean virtual) {

        List summaries = new ArrayList();
        // The -1 entry counts books whose book_shelf_id is -1, the value deleteWithCode writes
        // when a shelf is cleared.
        if(virtual){
            BookSummary allSummary = new BookSummary();
            allSummary.id = -1;
            allSummary.pageCount = countBooksInShelf(-1);
            summaries.add(allSummary);
        }

        String sql = "SELECT bookshelf_id, bookshelf_name, bookshelf_order from bookshelf order by bookshelf_order";
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                BookSummary summary = new BookSummary();
                summary.id = cursor.getInt(0);
                summary.title = cursor.getString(1);
                // progress carries the shelf's bookshelf_order value, which updateRange changes.
                summary.progress = cursor.getInt(2);
                summary.pageCount = countBooksInShelf(summary.id);
                summaries.add(summary);
            }
            cursor.close();
        }

        return summaries;
    }

    /**
     * Adds a shelf named summary.title; synchronized, and nextSequenceId is also synchronized on
     * this instance, so the two calls hold one lock together.
     */
    @Override
    public synchronized void insertBook(BookSummary summary) {
        new ActionResult();

        ContentValues values = new ContentValues();
        values.put("bookshelf_name", summary.title);

        // The new shelf's bookshelf_order is one above the sequence SQLite has recorded for
        // bookshelf; for example, with seq 4 the order is 5.
        values.put("bookshelf_order", nextSequenceId("bookshelf"));
        database.insert("bookshelf", null, values);
    }

    /**
     * Loads the note with that _id, mapping the same columns insertWithName writes, or returns
     * null when no row matches.
     */
    @Override
    public Note findById(long id) {

        Note note = null;
        Cursor cursor = database.rawQuery("SELECT * FROM note WHERE _id = ?", new String[]{id + ""});
        if (cursor != null) {
            if (cursor.moveToNext()) {
                note = new Note();

                note.id = cursor.getInt(cursor.getColumnIndex("_id"));
                note.bookId = cursor.getString(cursor.getColumnIndex("book_id"));
                note.orientation = cursor.getInt(cursor.getColumnIndex("orientation"));
                note.leftPage = cursor.getInt(cursor.getColumnIndex("left_page"));
                note.rightPage = cursor.getInt(cursor.getColumnIndex("right_page"));
                note.path = cursor.getString(cursor.getColumnIndex("path"));
                note.date = cursor.getString(cursor.getColumnIndex("date"));
                note.updatedAt = cursor.getInt(cursor.getColumnIndex("updated_at"));
            }
            cursor.close();
        }
        return note;
    }

    /**
     * Deletes the bookshelf row with this id; books whose book_shelf_id holds this id keep it
     * unless deleteWithCode is called with the same id.
     */
    @Override
    public void setSortOrder(int id) {
        database.delete("bookshelf", "bookshelf_id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Returns every opened row with download_status 3, newest recent_read_time first, without any
     * Java-side filtering.
     */
    @Override
    public List getAllBooks() {

        Cursor cursor = database.rawQuery(
                "SELECT * from local_book where download_status=3 and opened=1 order by recent_read_time desc ", null);
        List books = new ArrayList<>();
        while (cursor.moveToNext()){
            Book book = new Book();
            book.bookId = cursor.getString(cursor.getColumnIndex("book_id"));
            book.ebookNo = cursor.getInt(cursor.getColumnIndex("ebook_no"));
            book.filePath = cursor.getString(cursor.getColumnIndex("file_path"));
            book.thumbnailPath = cursor.getString(cursor.getColumnIndex("thumbnail_path"));
            book.title = cursor.getString(cursor.getColumnIndex("title"));
            book.author = cursor.getString(cursor.getColumnIndex("author"));
            book.recentReadTime = cursor.getString(cursor.getColumnIndex("recent_read_time"));
            book.position = cursor.getFloat(cursor.getColumnIndex("position"));
            book.seriesFlag = cursor.getInt(cursor.getColumnIndex("series_flag"));
            book.seriesNo = cursor.getInt(cursor.getColumnIndex("series_no"));
            book.genreNo = cursor.getInt(cursor.getColumnIndex("genre_no"));
            book.categoryNo = cursor.getInt(cursor.getColumnIndex("category_no"));
            book.categoryName = cursor.getString(cursor.getColumnIndex("category_name"));
            book.seriesName = cursor.getString(cursor.getColumnIndex("series_name"));
            book.genreName = cursor.getString(cursor.getColumnIndex("genre_name"));
            book.fileStorage = cursor.getInt(cursor.getColumnIndex("file_storage"));
            book.bookShelfId = cursor.getInt(cursor.getColumnIndex("book_shelf_id"));
            book.disabledReview = cursor.getInt(cursor.getColumnIndex("disabled_review")) != 0;
            books.add(book);
        }

        cursor.close();
        return books;
    }

    /**
     * Writes reading progress for many books in one transaction: each element is cast to BaseStats
     * and its values update the local_book row whose ebook_no equals stats.totalTime.
     */
    @Override
    public void insertAll(List progresses) {
        try {
            database.beginTransaction();
            for (Object obj : progresses){
                // A list element of another type throws ClassCastException here, which lands in
                // the catch below, so no update from the list is kept.
                BaseStats stats = (BaseStats)obj;
                ContentValues values = new ContentValues();
                values.put("position", Double.valueOf(stats.speed));
                values.put("position_in_chapter", Double.valueOf(stats.average));
                values.put("chapter_index", stats.count);
                // speed goes to position, average to position_in_chapter and count to
                // chapter_index; a totalTime matching no ebook_no updates nothing and raises no
                // error.
                database.update("local_book", values, "ebook_no=?",
                        new String[]{String.valueOf(stats.totalTime)});
            }
            database.setTransactionSuccessful();
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns notes whose book_id equals node.text and whose orientation equals node.start, most
     * recently updated first, so a note touched by countByParent moves to the front.
     */
    @Override
    public List findByKey(TextItem node) {
        Cursor cursor = database.rawQuery("SELECT * FROM note WHERE book_id = ? and orientation = ? order by updated_at desc", new String[]{node.text, node.start + ""});
        List notes = new ArrayList();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Note note = new Note();

                note.id = cursor.getInt(cursor.getColumnIndex("_id"));
                note.bookId = cursor.getString(cursor.getColumnIndex("book_id"));
                note.orientation = cursor.getInt(cursor.getColumnIndex("orientation"));
                note.leftPage = cursor.getInt(cursor.getColumnIndex("left_page"));
                note.rightPage = cursor.getInt(cursor.getColumnIndex("right_page"));
                note.path = cursor.getString(cursor.getColumnIndex("path"));
                note.date = cursor.getString(cursor.getColumnIndex("date"));
                note.updatedAt = cursor.getInt(cursor.getColumnIndex("updated_at"));

                notes.add(note);
            }
            cursor.close();
        }
        return notes;
    }

    /**
     * Moves every book in shelf.books onto shelf.id in one transaction, returning false if any
     * update throws and true otherwise.
     */
    @Override
    public synchronized boolean exists(Shelf shelf) {

        ContentValues values = new ContentValues();
        values.put("book_shelf_id", shelf.id);

        String id;
        try {
            database.beginTransaction();
            for (Book book : (List<Book>) shelf.books){
                // A book with series_flag 1 moves its whole series: every row sharing its
                // series_no gets the new shelf, not only the listed episode.
                if(book.seriesFlag != 1){
                    id = book.bookId;
                    database.update("local_book", values, "book_id=?",
                            new String[]{id});
                } else {
                    int sid = book.seriesNo;
                    database.update("local_book", values, "series_no=?",
                            new String[]{String.valueOf(sid)});
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e){
            // Returning here still runs the finally block; without setTransactionSuccessful,
            // endTransaction rolls back the updates already made.
            return false;
        } finally {
            database.endTransaction();
        }

        return true;
    }

    /**
     * Counts rows with download_status 3 whose position is at least 1.0; with getVersion (at most
     * 0.0) and getNextId (strictly between 0 and 1) it splits such rows with a non-null position
     * into three disjoint groups.
     */
    @Override
    public int count() {

        String sql = "SELECT COUNT(*) FROM local_book WHERE position >= 1.0 AND download_status=3";
        int count = 0;
        Cursor cursor = database.rawQuery(sql, null);

        if (cursor != null) {
            // COUNT without GROUP BY yields exactly one row, so the loop body runs once, giving 0
            // when no rows match.
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }

        return count;
    }

    /**
     * Erases all stored data by dropping every table and creating them again.
     */
    @Override
    public synchronized void clearAll() {
        // Drop comes first so each table is created empty; calling create alone would leave
        // existing rows in place.
        DatabaseHelper.dropAll(helper, database);
        DatabaseHelper.createAll(helper, database);
    }

    /**
     * Moves every book on shelf key to book_shelf_id -1, where findByFlag's -1 entry counts them;
     * the bookshelf row itself stays.
     */
    @Override
    public void deleteWithCode(int key) {
        ContentValues values = new ContentValues();
        values.put("book_shelf_id", -1);

        database.update("local_book", values, "book_shelf_id=?",
                new String[]{String.valueOf(key)});
    }

    /**
     * Sets shelf i's bookshelf_order to j, the value findByFlag and findByTitle sort by; other
     * shelves' orders are not shifted, so equal values can result.
     */
    @Override
    public void updateRange(int i, int j) {
        ContentValues values = new ContentValues();
        values.put("bookshelf_order", j);

        database.update("bookshelf", values, "bookshelf_id=?",
                new String[]{String.valueOf(i)});
    }

    /**
     * Lists each category with its book count among rows with download_status 3: id holds
     * category_no, note holds category_name and minutes holds the count.
     */
    @Override
    public List listCategories() {

        List summaries = new ArrayList();
        // Grouping on both number and name means one category_no stored with two different names
        // gives two entries.
        String sql = "SELECT category_no, category_name, COUNT(*) FROM local_book where download_status=3 group by category_no, category_name";
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ReadingRecord summary = new ReadingRecord();
                summary.id = cursor.getInt(0);
                summary.note = cursor.getString(1);
                summary.minutes = cursor.getInt(2);
                summaries.add(summary);
            }
            cursor.close();
        }
        return summaries;
    }

    /**
     * Returns rows with download_status 3 whose series_no equals type, with no ORDER BY and no
     * series_flag check, so row order is whatever SQLite yields.
     */
    @Override
    public List listByType(int type) {

        Cursor cursor = database.rawQuery("SELECT * from local_book where download_status=3 and series_no=?",
                new String[]{String.valueOf(type)});
        List books = new ArrayList<>();
        while (cursor.moveToNext()){
            Book book = new Book();
            book.bookId = cursor.getString(cursor.getColumnIndex("book_id"));
            book.ebookNo = cursor.getInt(cursor.getColumnIndex("ebook_no"));
            book.filePath = cursor.getString(cursor.getColumnIndex("file_path"));
            book.thumbnailPath = cursor.getString(cursor.getColumnIndex("thumbnail_path"));
            book.title = cursor.getString(cursor.getColumnIndex("title"));
            book.author = cursor.getString(cursor.getColumnIndex("author"));
            book.recentReadTime = cursor.getString(cursor.getColumnIndex("recent_read_time"));
            book.position = cursor.getFloat(cursor.getColumnIndex("position"));
            book.seriesFlag = cursor.getInt(cursor.getColumnIndex("series_flag"));
            book.seriesNo = cursor.getInt(cursor.getColumnIndex("series_no"));
            book.genreNo = cursor.getInt(cursor.getColumnIndex("genre_no"));
            book.categoryNo = cursor.getInt(cursor.getColumnIndex("category_no"));
            book.categoryName = cursor.getString(cursor.getColumnIndex("category_name"));
            book.seriesName = cursor.getString(cursor.getColumnIndex("series_name"));
            book.genreName = cursor.getString(cursor.getColumnIndex("genre_name"));
            book.fileStorage = cursor.getInt(cursor.getColumnIndex("file_storage"));
            book.bookShelfId = cursor.getInt(cursor.getColumnIndex("book_shelf_id"));
            book.disabledReview = cursor.getInt(cursor.getColumnIndex("disabled_review")) != 0;
            books.add(book);
        }

        cursor.close();
        return books;
    }

    /**
     * Renames shelf i; a missing id updates nothing, and the name is not checked against others,
     * so findByTitle may then see duplicates.
     */
    @Override
    public void updateName(int i, String n) {
        ContentValues values = new ContentValues();
        values.put("bookshelf_name", n);

        database.update("bookshelf", values, "bookshelf_id=?",
                new String[]{String.valueOf(i)});
    }

    /**
     * Stamps the note's updated_at with the current Clock timestamp and returns how many rows
     * changed, 0 when no note has that _id.
     */
    @Override
    public int countByParent(long noteId) {
        ContentValues values = new ContentValues();
        values.put("updated_at", Clock.getTimestamp());
        int rowsAffected = database.update("note", values, "_id = ?", new String[]{noteId + ""});
        return rowsAffected;
    }

    /**
     * Counts rows with download_status 3 whose position is 0.0 or below.
     */
    @Override
    public int getVersion() {

        String sql = "SELECT COUNT(*) FROM local_book WHERE position <= 0.0 AND download_status=3";
        int count = 0;
        Cursor cursor = database.rawQuery(sql, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    /**
     * Finds the shelf with exactly this name; if several share it, the one with the lowest
     * bookshelf_order wins, and null means none.
     */
    @Override
    public synchronized BookSummary findByTitle(String name) {
        BookSummary summary = null;

        Cursor cursor = database.rawQuery("SELECT bookshelf_id, bookshelf_name, bookshelf_order from bookshelf " +
                " where bookshelf_name=? order by bookshelf_order", new String[]{name});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                summary = new BookSummary();
                summary.id = cursor.getInt(0);
                summary.title = cursor.getString(1);
                summary.progress = cursor.getInt(2);
                summary.pageCount = countBooksInShelf(summary.id);
                // Only the first row is wanted, so the loop stops after mapping it.
                break;
            }
            cursor.close();
        }

        return summary;
    }

    /**
     * Counts rows with download_status 3 whose position lies strictly between 0 and 1.
     */
    @Override
    public int getNextId() {

        String sql = "SELECT COUNT(*) FROM local_book WHERE position > 0 AND position < 1 AND download_status=3";
        int count = 0;
        Cursor cursor = database.rawQuery(sql, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    /**
     * Deletes a book and what hangs off it: the local_book row and notes matched by book_id, then
     * annotation and bookmark rows matched by ebook_no; returns true once all four deletes return.
     */
    @Override
    public synchronized boolean contains(Book book) {
        database.delete("local_book", "book_id = ?", new String[]{book.bookId});
        database.delete("note", "book_id = ?", new String[]{book.bookId});
        database.delete("annotation", "ebook_no = ?", new String[]{String.valueOf(book.ebookNo)});
        database.delete("bookmark", "ebook_no =?", new String[]{String.valueOf(book.ebookNo)});
        return true;
    }

    /**
     * Inserts a note from the item and name, dated with Clock's date string and timestamp; label
     * goes to book_id, left to orientation, top to left_page, count to right_page and name to
     * path.
     */
    @Override
    public long insertWithName(BitmapItem item, String name) {
        ContentValues values = new ContentValues();

        values.put("book_id", item.label);
        values.put("orientation", item.left);
        values.put("left_page", item.top);
        values.put("right_page", item.count);
        values.put("path", name);
        values.put("date", Clock.getDateString());
        values.put("updated_at", Clock.getTimestamp());

        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        long rowId = database.insert("note", null, values);
        return rowId;
    }


    /**
     * Counts books with download_status 3 on one shelf; -1 counts those whose shelf was cleared.
     */
    public int countBooksInShelf(int shelfId) {
        Cursor cursor = database.rawQuery(
                "SELECT COUNT(*) from local_book where book_shelf_id = ? AND download_status=3" +
                        " group by book_shelf_id", new String[]{String.valueOf(shelfId)});
        // With GROUP BY, a shelf with no matching books returns no row at all rather than a zero
        // count, so the fallthrough below returns 0.
        while (cursor.moveToNext()) {
            int result = cursor.getInt(0);
            cursor.close();
            return result;
        }
        cursor.close();
        return 0;
    }



    /**
     * Names the database file and schema version and builds the tables through the schema classes.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        Context context;

        DatabaseHelper(Context context) {
            // Schema version 1; onUpgrade is called when an existing database file has a lower
            // version than this.
            super(context, "sample_library.db", null, 1);
            this.context = context;
        }

        /**
         * Static wrappers let the outer class reach the private create and drop methods through a
         * helper instance.
         */
        protected static void createAll(DatabaseHelper helper, SQLiteDatabase database) {
            helper.createTables(database);
        }

        protected static void dropAll(DatabaseHelper helper, SQLiteDatabase database) {
            helper.dropTables(database);
        }

        /**
         * Creates all seven tables in a fixed order through their schema classes.
         */
        private void createTables(SQLiteDatabase db) {
            LocalBookTable.createTable(db);
            BookshelfTable.createTable(db);
            BookmarkTable.createTable(db);
            AnnotationTable.createTable(db);
            DeletedObjectTable.createTable(db);
            NoteTable.createTable(db);
            LocalBookDrmTable.createTable(db);
        }

        /**
         * Each drop uses if exists, so dropping a table that is already gone raises no error.
         */
        private void dropTables(SQLiteDatabase db) {
            db.execSQL("drop table if exists annotation");
            db.execSQL("drop table if exists bookmark");
            db.execSQL("drop table if exists bookshelf");
            db.execSQL("drop table if exists local_book");
            db.execSQL("drop table if exists deleted_object");
            db.execSQL("drop table if exists note");
            db.execSQL("drop table if exists local_book_drm");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        /**
         * Upgrades from a version below 2 add the note table; other tables are left unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 2) {
                NoteTable.createTable(db);
            }
        }

    }

}
