/*
 * Search parameters: text, shelf type, sort key, direction, offset and limit.
 */
package model;

public class SearchQuery {
    public boolean descending;
    public int offset;
    public String sort;
    public int limit;
    public ShelfType type;
    public String text;
}
