/*
 * A plain summary of a book: id, title, page count and progress.
 */
package model;

public class BookSummary {
    public int pageCount;
    public int progress;
    public String title;
    public int id;

    public BookSummary() {

    }

}
