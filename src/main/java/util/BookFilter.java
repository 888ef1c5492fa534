package util;

import model.Book;

/**
 * Decides whether a library book is listed.
 */
public interface BookFilter {
    boolean matches(Book book);
}
