/*
 * A plain holder that pairs an integer id with a name.
 */
package model;

public class IdName {
    public int id;
    public String name;
}
