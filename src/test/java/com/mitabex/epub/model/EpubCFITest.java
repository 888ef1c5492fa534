/*
 * Unit checks for EpubCFI range splitting, prefix coverage and rejection of empty input, and for
 * the mapping from a style name to Highlight.HighlightStyle.
 */
package com.mitabex.epub.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** CFI parsing and matching, and the highlight style codes. */
public class EpubCFITest {

    @Test
    public void parsesRangesAndMatchesPaths() throws Exception {
        EpubCFI range = new EpubCFI("epubcfi(/6/4[ch2]!/4,/1:0,/1:5)");
        assertEquals("/4/1:0", range.getStartPath());
        assertEquals("/4/1:5", range.getEndPath());
        // "/6/4!" covers a CFI under the same step despite its "[ch2]" assertion, but not one
        // under "/6/6".
        assertTrue(new EpubCFI("epubcfi(/6/4!)").covers(new EpubCFI("epubcfi(/6/4[ch2]!/4/2)")));
        assertFalse(new EpubCFI("epubcfi(/6/4!)").covers(new EpubCFI("epubcfi(/6/6!/4/2)")));
    }

    @Test(expected = EpubCFI.EpubCFIException.class)
    public void emptyCfiIsRejected() throws Exception {
        new EpubCFI("");
    }

    @Test
    public void highlightStylesFallBackToHighlight() {
        assertEquals(Highlight.HighlightStyle.UNDERLINE, Highlight.HighlightStyle.fromValue("underline"));
        // An unrecognised name maps to HIGHLIGHT instead of failing.
        assertEquals(Highlight.HighlightStyle.HIGHLIGHT, Highlight.HighlightStyle.fromValue("unknown"));
    }
}
