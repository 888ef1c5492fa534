/*
 * Maps layout mode strings such as "scrolled-doc" to constants and back through getValue.
 */
package app.reader.model;

public enum LayoutMode {
    PAGINATED("paginated"),
    SCROLLED_CONTINUOUS("scrolled-continuous"),
    SCROLLED_DOC("scrolled-doc"),
    AUTO("auto"),;

    private String value;

    LayoutMode(String value) {
        this.value = value;
    }

    public static LayoutMode getDefault() {
        return AUTO;
    }

    /**
     * Each known string is compared ignoring case; null or anything else falls through to AUTO, so
     * "Paginated" gives PAGINATED while "scrolled" gives AUTO.
     */
    public static LayoutMode fromValue(String value) {
        if (PAGINATED.getValue().equalsIgnoreCase(value)) {
            return PAGINATED;
        } else if (SCROLLED_CONTINUOUS.getValue().equalsIgnoreCase(value)) {
            return SCROLLED_CONTINUOUS;
        } else if (SCROLLED_DOC.getValue().equalsIgnoreCase(value)) {
            return SCROLLED_DOC;
        } else if (AUTO.getValue().equalsIgnoreCase(value)) {
            return AUTO;
        }

        return getDefault();
    }

    public String getValue() {
        return value;
    }
}
