package util;

import model.Book;

/**
 * The read/unread option of the library filter: true keeps finished books (position at least 1),
 * false the others.
 */
public class GenreFilter implements BookFilter {
    private final boolean finished;

    public GenreFilter(boolean finished) {
        this.finished = finished;
    }

    @Override
    public boolean matches(Book book) {
        return (book.position >= 1f) == finished;
    }
}
