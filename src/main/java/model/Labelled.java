/*
 * An abstract base that gives subclasses a single public label field.
 */
package model;

public abstract class Labelled {
    public String label;
}
