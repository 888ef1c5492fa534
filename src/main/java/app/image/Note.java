package app.image;

/**
 * One drawing note (a row of the note table); its picture is the PNG file at path.
 */
public class Note {
    public int id;
    public String bookId;
    public int orientation;
    public int leftPage;
    public int rightPage;
    public String path;
    public String date;
    public int updatedAt;
}
