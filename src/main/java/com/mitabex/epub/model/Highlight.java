/*
 * Models one user annotation: an id, a CFI location, the selected text, a note, an integer color
 * and a display style. Equality and hashing depend only on the id. The location can be given as a
 * string; a string that fails to parse leaves the CFI unset instead of raising an error.
 */
package com.mitabex.epub.model;

public class Highlight {

    private EpubCFI cfi;

    private String id;

    private String text;

    private String note;

    private int color;

    /**
     * Every instance starts as HIGHLIGHT, including those made with the no-argument constructor.
     */
    private HighlightStyle style = HighlightStyle.HIGHLIGHT;

    public enum HighlightStyle {
        HIGHLIGHT("highlight"),
        UNDERLINE("underline"),
        STRIKE("strike")
        ;

        private String value;

        private HighlightStyle(String value) {
            this.value = value;
        }

        private static HighlightStyle defaultStyle() {
            return HIGHLIGHT;
        }

        /**
         * The comparison is exact and case-sensitive. A null or unrecognised value falls back to
         * HIGHLIGHT; for example "Underline" gives HIGHLIGHT.
         */
        public static HighlightStyle fromValue(String value) {
            if (HIGHLIGHT.getValue().equals(value)) {
                return HIGHLIGHT;
            } else if (UNDERLINE.getValue().equals(value)) {
                return UNDERLINE;
            } else if (STRIKE.getValue().equals(value)) {
                return STRIKE;
            } else {
                return defaultStyle();
            }
        }

        public String getValue() {
            return this.value;
        }
    }


    public EpubCFI getCfi() {
        return this.cfi;
    }

    public int getColor() {
        return this.color;
    }

    public String getId() {
        return this.id;
    }

    public String getNote() {
        return this.note;
    }

    public String getText() {
        return this.text;
    }

    public HighlightStyle getStyle() {
        return this.style;
    }

    public void setCfi(EpubCFI cfi) {
        this.cfi = cfi;
    }

    /**
     * The field is assigned only after a successful parse. A null or invalid string therefore
     * leaves whatever CFI was held before, which is null on a new instance.
     */
    public void setCfiFromString(String cfi) {
        if (cfi != null) {
            try {
                this.cfi = new EpubCFI(cfi);
            }
            catch (EpubCFI.EpubCFIException e) {
                // do nothing. leave cfi null
            }
        }
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNote(String text) {
        this.note = text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Highlight() {
    }

    /**
     * Fields are assigned in order. When the CFI fails to parse, only the id is set: text, note
     * and cfi stay null, color stays 0 and style stays HIGHLIGHT.
     */
    public Highlight(String id, String cfi, String text, final String style,String note,int color) {
        try {
            this.id = id;
            this.cfi = new EpubCFI(cfi);
            this.text = text;
            this.style = HighlightStyle.fromValue(style);
            this.note=note;
            this.color=color;
        }
        catch (EpubCFI.EpubCFIException e) {
            // do nothing
        }
    }

    @Override
    public int hashCode() {
        // Uses only the id, matching equals, so highlights with the same id land in the same hash
        // bucket; a null id hashes to 0.
        return this.id != null ? this.id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null) {
            if (obj instanceof Highlight) {
                String objId = ((Highlight)obj).id;
                result = (objId != null &&
                        objId.equals(this.id));
            }
        }
        return result;
    }
}
