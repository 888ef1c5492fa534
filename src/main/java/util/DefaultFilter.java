package util;

import model.Book;

/**
 * The read-state entries of the library menu, split by position as the store counts them: -1
 * keeps unread books (position at most 0), 0 books being read (between 0 and 1), any other id
 * finished books (position at least 1).
 */
public class DefaultFilter implements BookFilter {
    private final int state;

    public DefaultFilter(int state) {
        this.state = state;
    }

    @Override
    public boolean matches(Book book) {
        if (state == -1) {
            return book.position <= 0f;
        }
        if (state == 0) {
            return book.position > 0f && book.position < 1f;
        }
        return book.position >= 1f;
    }
}
