package app.model;

/**
 * A pickable entry of a list dialog: id, shown title and order.
 */
public class ChapterItem {
    private final int id;
    private final String title;
    private final int order;

    public ChapterItem(int id, String title, int order) {
        this.id = id;
        this.title = title;
        this.order = order;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
