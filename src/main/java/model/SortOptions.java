/*
 * Sort and paging settings; page size defaults to 16 and order to 1.
 */
package model;

public class SortOptions {

    public String query = "";
    public int field;
    public int pageSize = 16;
    public int order=1;

    public SortOptions() {

    }
}
