/*
 * Maps orientation strings ("landscape", "portrait", "auto") to constants and back through
 * getValue.
 */
package app.reader.model;

public enum Orientation {
    LANDSCAPE("landscape"),
    PORTRAIT("portrait"),
    AUTO("auto");

    private String value;

    Orientation(String value) {
        this.value = value;
    }

    public static Orientation getDefault() {
        return AUTO;
    }

    /**
     * Matching ignores case; null or unrecognised text returns AUTO, so "Portrait" gives PORTRAIT
     * and "upright" gives AUTO.
     */
    public static Orientation fromValue(String value) {
        if (LANDSCAPE.getValue().equalsIgnoreCase(value)) {
            return LANDSCAPE;
        } else if (PORTRAIT.getValue().equalsIgnoreCase(value)) {
            return PORTRAIT;
        } else if (AUTO.getValue().equalsIgnoreCase(value)) {
            return AUTO;
        }
        return getDefault();
    }

    public String getValue() {
        return value;
    }
}
