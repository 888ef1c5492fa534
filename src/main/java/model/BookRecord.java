/*
 * A plain record of a book's id, shelf type and title.
 */
package model;

public class BookRecord {
    public int id;
    public ShelfType type;
    public String title;

    public BookRecord() {

    }
}
