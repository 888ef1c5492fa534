package util;

import model.Book;

/**
 * Keeps the books on one shelf; -1 is the shelf of books on no shelf.
 */
public class ShelfFilter implements BookFilter {
    private final int shelfId;

    public ShelfFilter(int shelfId) {
        this.shelfId = shelfId;
    }

    @Override
    public boolean matches(Book book) {
        return book.bookShelfId == shelfId;
    }
}
