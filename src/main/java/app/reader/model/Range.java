/*
 * Holds a mutable start and end; copyFrom overwrites both from a non-null Range.
 */
package app.reader.model;

public class Range {
    public int start;
    public int end;

    public void copyFrom(Range other)
    {
        this.start = other.start;
        this.end = other.end;
    }
}
