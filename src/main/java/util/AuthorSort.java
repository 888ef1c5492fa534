package util;

import java.util.Comparator;

import model.Book;

/**
 * Orders books by author; a null author comes first.
 */
public class AuthorSort implements Comparator<Book> {
    @Override
    public int compare(Book a, Book b) {
        String x = a.author == null ? "" : a.author;
        String y = b.author == null ? "" : b.author;
        return x.compareTo(y);
    }
}
