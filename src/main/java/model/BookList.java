/*
 * Holds a list of books plus an enabled flag, which defaults to true.
 */
package model;

import java.util.List;

public class BookList {
    public List<Book> items;
    public boolean enabled = true;
}
