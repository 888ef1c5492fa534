package util;

import java.util.Comparator;

import model.Book;

/**
 * Orders books by title; a null title comes first.
 */
public class TitleSort implements Comparator<Book> {
    @Override
    public int compare(Book a, Book b) {
        String x = a.title == null ? "" : a.title;
        String y = b.title == null ? "" : b.title;
        return x.compareTo(y);
    }
}
