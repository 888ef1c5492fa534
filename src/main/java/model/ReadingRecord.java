/*
 * A plain record that holds an id, a minute count and a note.
 */
package model;

public class ReadingRecord {
    public String note;
    public int id;
    public int minutes;

    public ReadingRecord() {

    }
}
