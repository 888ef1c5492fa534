/*
 * Shelf kinds, each tied to an integer code: 1, 2 or 3.
 */
package model;

public enum ShelfType {
    SHELF(1), CATEGORY(2), READ(3);
    private final int code;

    ShelfType(int code) {
        this.code = code;
    }

    public int getCode() { return code; }

    /**
     * Any code other than 1 or 2, such as 0 or 7, maps to READ.
     */
    public static ShelfType fromCode(int code) {
        if (code == 1) {
            return SHELF;
        } else if (code == 2) {
            return CATEGORY;
        } else {
            return READ;
        }
    }
}
