/*
 * Public-field data holder with no methods or checks of its own.
 */
package app.model;

public class BookEntry {
    public long entryId;
    public String entryTitle;
    public String entryHash;
    public String entryPath;
    public int entryType;
    public int entryOrder;
}
