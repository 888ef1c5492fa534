/*
 * A plain holder for an integer start and end.
 */
package model;

public class Range {
    public int start, end;
}
