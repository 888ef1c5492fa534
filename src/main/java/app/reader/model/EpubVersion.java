/*
 * Maps EPUB version strings to constants; fromValue ignores case and falls back to V_2_0 for null
 * or unknown text, so "3.0" gives V_3_0 but "3" gives V_2_0.
 */
package app.reader.model;

public enum EpubVersion {
    V_2_0("2.0"),
    V_3_0("3.0");

    private String value;

    EpubVersion(String value) {

        this.value = value;
    }

    public static EpubVersion getDefault() {
        return V_2_0;
    }

    public static EpubVersion fromValue(String value) {
        if (V_2_0.getValue().equalsIgnoreCase(value)) {
            return V_2_0;
        } else if (V_3_0.getValue().equalsIgnoreCase(value)) {
            return V_3_0;
        }
        return getDefault();
    }

    public String getValue() {
        return value;
    }
}
