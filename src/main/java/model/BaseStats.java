package model;

/**
 * Statistics base; average is stored, not computed from count.
 */
public class BaseStats {
    public double speed;
    public long totalTime;
    public int count;
    public double average;
}
