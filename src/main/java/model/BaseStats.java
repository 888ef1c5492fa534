package model;

/**
 * Abstract statistics base; average is stored, not computed from count.
 */
public abstract class BaseStats {
    public double speed;
    public long totalTime;
    public int count;
    public double average;
}
