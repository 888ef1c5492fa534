/*
 * A plain holder that pairs two book summaries, first and second.
 */
package model;

public class BookPair {
    public BookSummary first, second;
}
