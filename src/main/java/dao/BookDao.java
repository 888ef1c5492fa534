/*
 * Declares the data-access contract for books, shelves and related records, taking and returning
 * the model types and the image types BitmapItem, Note and TextItem. No behavior is fixed here:
 * queries, inserts, updates, deletes and counts are all left to implementing classes.
 */
package dao;

import java.util.List;

import app.image.BitmapItem;
import app.image.Note;
import app.image.TextItem;

import model.Book;
import model.BookSummary;
import model.ListItem;
import model.SearchQuery;
import model.Shelf;

public interface BookDao {

    public List findSummariesByQuery(SearchQuery search);

    public List getAllBooks();

    public Book getQueryBuilder();

    public List findBooksByFilter(ListItem filter);

    public void insertBook(BookSummary book);

    public void deleteById(long id);

    public Note findById(long id);

    public boolean exists(Shelf shelf);

    public void clearAll();

    public BookSummary findByTitle(String name);

    public List listCategories();

    public long insertWithName(BitmapItem item, String label);

    public void updateName(int bookId, String newName);

    public void deleteWithCode(int bookCode);

    public int getNextId();

    public List findByFlag(boolean locked);

    public int countByParent(long parentId);

    public int count();

    public void updateRange(int bookId, int progress);

    public int getVersion();

    public void insertAll(List books);

    public void setSortOrder(int order);

    public List findByKey(TextItem key);

    /**
     * This is the only query with a typed result; the other methods that return List are raw, so
     * callers must cast their elements.
     */
    public List<Book> listByType(int type);

    public boolean contains(Book book);
}
