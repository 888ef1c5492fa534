package app.model;

/**
 * A library menu entry (shelf, category or read state) by type code and id, with its shown title.
 */
public class Note {
    private int type;
    private int id;
    private String title;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
