/*
 * A plain holder for current and total counts plus a finished flag.
 */
package model;

public class Progress {
    public int current, total;
    public boolean finished;
}
