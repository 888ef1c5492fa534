/*
 * A plain mutable holder with one field each for the book row id, the spine item row id, the
 * element id and the typed text. Each setter has a second name (setTimestamp, setSpineItemId,
 * setElementId, setText) that writes the same field. There are no checks; fields start at 0 or
 * null.
 */
package v4;

/**
 * Text typed into a form field of a book page, kept per spine item (itemref row) and element id.
 */
public class TextInput {
    private long epubDbId;
    private long itemrefDbId;
    private String id;
    private String value;

    public long getEpubDbId() {
        return epubDbId;
    }

    public void setEpubDbId(long epubDbId) {
        this.epubDbId = epubDbId;
    }

    /**
     * Writes epubDbId, the same field as setEpubDbId.
     */
    public void setTimestamp(long epubDbId) {
        this.epubDbId = epubDbId;
    }

    public long getItemrefDbId() {
        return itemrefDbId;
    }

    public void setItemrefDbId(long itemrefDbId) {
        this.itemrefDbId = itemrefDbId;
    }

    public void setSpineItemId(long itemrefDbId) {
        this.itemrefDbId = itemrefDbId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setElementId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setText(String value) {
        this.value = value;
    }
}
