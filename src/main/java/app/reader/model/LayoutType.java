/*
 * Maps layout type strings to constants; fromValue matches "reflowable" or "pre-paginated"
 * ignoring case and returns REFLOWABLE for anything else, so "PRE-PAGINATED" gives PRE_PAGINATED
 * and "fixed" gives REFLOWABLE.
 */
package app.reader.model;

public enum LayoutType {
    REFLOWABLE("reflowable"),
    PRE_PAGINATED("pre-paginated");

    private String value;

    LayoutType(String value) {

        this.value = value;
    }

    public static LayoutType getDefault() {
        return REFLOWABLE;
    }

    public static LayoutType fromValue(String value) {
        if (REFLOWABLE.getValue().equalsIgnoreCase(value)) {
            return REFLOWABLE;
        } else if (PRE_PAGINATED.getValue().equalsIgnoreCase(value)) {
            return PRE_PAGINATED;
        }
        return getDefault();
    }

    public String getValue() {
        return value;
    }
}
