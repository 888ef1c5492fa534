/*
 * A plain holder for a single tag name.
 */
package model;

public class Tag {

    public String name;

    public Tag() {

    }
}
