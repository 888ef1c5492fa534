/*
 * A plain holder of boolean display flags and a label string.
 */
package model;

public class ReaderSettings {

    public boolean hasSpine;
    public boolean isHidden;
    public boolean hasCover;
    public boolean isRead;
    public String label;

    public boolean isLocked;
}
