/*
 * A plain holder of a shelf id and a raw list of books.
 */
package model;

import java.util.List;

public class Shelf {
    public int id;
    public List books;
    public Shelf() {

    }
}
