package util;

import java.util.Comparator;

import model.Book;

/**
 * Orders books by series episode, lowest first.
 */
public class EpisodeSort implements Comparator<Book> {
    @Override
    public int compare(Book a, Book b) {
        return Integer.compare(a.seriesEpisode, b.seriesEpisode);
    }
}
