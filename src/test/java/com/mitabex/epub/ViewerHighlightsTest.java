/*
 * Opens a downloaded book in ViewerActivity after recording two annotations for it and waits until
 * the title view shows the book's title. It then reads the engine held in the activity's
 * epubViewer field and checks the highlights reported for the first spine item's page.
 */
package com.mitabex.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.model.Annotation2;
import app.model.LocalBook;
import com.mitabex.epub.model.Highlight;
import com.nortavia.arabook.AppTestRunner;
import com.nortavia.arabook.R;
import com.nortavia.arabook.ServerTest;
import com.nortavia.arabook.ui.ViewerActivity;
import com.nortavia.arabook.ui.ViewerBook;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

/** The annotations stored with a book reach the engine as its highlight models when the viewer opens it. */
@RunWith(AppTestRunner.class)
public class ViewerHighlightsTest {
    /**
     * Only id and type vary between calls; every annotation covers the same range, from character
     * offset 0 to 3, with colour 3 and a note that ends in the id.
     */
    private static Annotation2 annotation(String id, String type) {
        Annotation2 annotation = new Annotation2();
        annotation.setUuid(id);
        annotation.setEbookNo(1);
        annotation.setBookId("book-1");
        annotation.setType(type);
        annotation.setCfi("epubcfi(/6/2!/4/2,/1:0,/1:3)");
        annotation.setNote("메모 " + id);
        annotation.setColor(3);
        annotation.setDate("2024-05-01T10:00:00");
        return annotation;
    }

    @Test
    public void storedAnnotationsBecomeTheEnginesHighlightsOfTheirPage() throws Exception {
        ViewerBook library = new ViewerBook();
        try {
            LocalBook book = library.download(1);
            library.session.setReadingProgressAutoSync(false);
            // The test expects both annotations passed to deleteBookEntry to come back as
            // highlights once the book opens.
            library.prefs.deleteBookEntry(annotation("u1", "underline"));
            library.prefs.deleteBookEntry(annotation("x1", "box")); // a style the engine does not know
            ViewerActivity viewer = library.open(book).get();
            assertTrue(ServerTest.await(() -> "첫 번째 책".equals(((TextView) viewer.findViewById(R.id.titleText)).getText().toString())));

            EpubManager engine = ReflectionHelpers.getField(viewer, "epubViewer");
            // The first spine item's CFI path, as a string, is the page key under which the engine
            // returns its highlights.
            String page = engine.getBook().getPrimaryItem().getSpine().getItems().get(0).getCfi().getPath().toString();
            List<Highlight> highlights = engine.getAnnotationsOfType(page);
            assertEquals(2, highlights.size());
            // The test does not fix the list's order, so the underline is found by id and the
            // other highlight is whichever remains.
            Highlight underline = highlights.get(0).getId().equals("u1") ? highlights.get(0) : highlights.get(1);
            Highlight unknown = highlights.get(0) == underline ? highlights.get(1) : highlights.get(0);
            assertEquals(Highlight.HighlightStyle.UNDERLINE, underline.getStyle());
            assertEquals(Highlight.HighlightStyle.HIGHLIGHT, unknown.getStyle());
            // The range "/6/2!/4/2,/1:0,/1:3" keeps the parent "/4/2" after the "!" and appends
            // each offset step, giving "/4/2/1:0" and "/4/2/1:3".
            assertEquals("/4/2/1:0", underline.getCfi().getStartPath());
            assertEquals("/4/2/1:3", underline.getCfi().getEndPath());
            assertEquals("메모 u1", underline.getNote());
            assertEquals(3, underline.getColor());
        } finally {
            // Runs even when an assertion fails, so the viewer harness is stopped in every case.
            library.stop();
        }
    }
}
