/*
 * A plain holder for integer x and y coordinates.
 */
package model;

public class Point2 {
    public int x, y;
}
