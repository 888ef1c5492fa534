package util;

import java.util.Comparator;

import model.Book;

/**
 * Orders books by recent_read_time, the latest first; the stored times sort as text.
 */
public class RecentSort implements Comparator<Book> {
    @Override
    public int compare(Book a, Book b) {
        String x = a.recentReadTime == null ? "" : a.recentReadTime;
        String y = b.recentReadTime == null ? "" : b.recentReadTime;
        return y.compareTo(x);
    }
}
