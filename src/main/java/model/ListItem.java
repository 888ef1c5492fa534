/*
 * A plain list entry that holds a label, a position and an id.
 */
package model;

public class ListItem {

    public String label;
    public int position;
    public int id;

    public ListItem() {

    }

}
