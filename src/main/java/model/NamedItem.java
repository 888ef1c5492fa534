/*
 * An abstract base that gives subclasses a single public name field.
 */
package model;

public abstract class NamedItem {
    public String name;
}
