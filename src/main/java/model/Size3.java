/*
 * A plain holder for integer width, height and depth.
 */
package model;

public class Size3 {
    public int width, height, depth;
}
