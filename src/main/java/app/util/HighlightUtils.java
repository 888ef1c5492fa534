/*
 * Maps highlight style values to integer codes and back, and turns Annotation2 records into epub
 * Highlight models.
 */
package app.util;

import java.util.ArrayList;

import app.model.Annotation2;

import com.mitabex.epub.model.Highlight;
import com.mitabex.epub.model.Highlight.HighlightStyle;

public abstract class HighlightUtils {
    public static int highlightTypeOf(String type) {
        // Codes are 1 for highlight, 2 for underline and 3 for strike, with 0 for any other value;
        // fromValue runs again for each comparison.
        if (HighlightStyle.HIGHLIGHT == HighlightStyle.fromValue(type)) {
            return 1;
        } else if (HighlightStyle.UNDERLINE == HighlightStyle.fromValue(type)) {
            return 2;
        } else if (HighlightStyle.STRIKE == HighlightStyle.fromValue(type)) {
            return 3;
        } else {
            return 0;
        }
    }
    public static String highlightNameOf(int type) {
        // The reverse mapping uses ordinal + 1, so it agrees with highlightTypeOf only if the enum
        // declares HIGHLIGHT, UNDERLINE and STRIKE first and in that order; unknown codes give "".
        if (HighlightStyle.HIGHLIGHT.ordinal() + 1 == type) {
            return HighlightStyle.HIGHLIGHT.getValue();
        } else if (HighlightStyle.UNDERLINE.ordinal() + 1 == type) {
            return HighlightStyle.UNDERLINE.getValue();
        } else if (HighlightStyle.STRIKE.ordinal() + 1 == type) {
            return HighlightStyle.STRIKE.getValue();
        } else {
            return "";
        }
    }

    public static ArrayList<Highlight> toModels(ArrayList<Annotation2> item) {
        // A null or empty input returns null rather than an empty list, so callers must check for
        // null.
        ArrayList<Highlight> result = null;

        if (item != null && item.size() > 0) {
            result = new ArrayList<>();
            for (Annotation2 a2 : item) {
                // Fields are copied in constructor order: uuid, cfi, selected text, type, note and
                // color.
                result.add(new Highlight(a2.getUuid(), a2.getCfi(), a2.getSelectedText(),
                        a2.getType(), a2.getNote(), a2.getColor()));
            }
        }
        return result;
    }
}
