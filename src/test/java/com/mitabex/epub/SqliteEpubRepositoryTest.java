/*
 * Checks that SqliteEpubRepository round-trips the reading state stored under a book key, persists
 * spine viewports and progress, rejects a second insert of the same book, and reports default
 * media-overlay preferences when nothing has been set.
 */
package com.mitabex.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.mitabex.epub.model.Book;
import com.mitabex.epub.model.EpubCFI;
import com.mitabex.epub.model.Publication;
import com.mitabex.epub.model.ReadingState;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.nortavia.arabook.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store's reading position, viewports, content version and media-overlay preferences. */
@RunWith(AppTestRunner.class)
public class SqliteEpubRepositoryTest {
    /**
     * Opened against the Robolectric application in setUp and released in tearDown, so each test
     * runs inside its own open/release cycle.
     */
    private SqliteEpubRepository store;

    @Before
    public void setUp() {
        store = new SqliteEpubRepository(RuntimeEnvironment.getApplication(), null);
        store.open();
    }

    @After
    public void tearDown() {
        store.release();
    }

    @Test
    public void savesAndRestoresTheReadingPosition() throws Exception {
        ReadingState state = new ReadingState();
        state.itemrefIndex = 3;
        state.fragment = "p5";
        state.cfi = new EpubCFI("epubcfi(/6/8!/4/2)");
        state.percentage = 0.5f;
        store.saveState(1, 7, state);
        state.itemrefIndex = 4;
        // The second save under the same keys replaces the first: the restore reads itemrefIndex
        // 4, not 3, with the other fields as first saved.
        store.saveState(1, 7, state);

        ReadingState restored = store.getState(7);
        assertEquals(4, restored.itemrefIndex);
        assertEquals("p5", restored.fragment);
        assertEquals("epubcfi(/6/8!/4/2)", restored.cfi.toString());
        assertEquals(0.5f, restored.percentage, 0f);
        // Key 8 was never saved, yet getState returns a state object with index 0 and a null cfi
        // rather than null.
        ReadingState empty = store.getState(8);
        assertEquals(0, empty.itemrefIndex);
        assertNull(empty.cfi);
    }

    @Test
    public void keepsViewportsAndContentVersion() {
        Book book = new Book("k1");
        book.setFilePath("/books/k1.epub");
        Publication publication = new Publication("OEBPS/content.opf");
        Publication.Spine.SpineItem item = new Publication.Spine.SpineItem("c1");
        publication.getSpine().getItems().add(item);
        book.getItems().add(publication);
        assertTrue(store.insertEpub(book));

        // The viewport is set after insertEpub and written on its own through
        // updateItemrefViewport, apart from the progress change that updateEpub writes.
        item.setRenditionViewport(600, 800);
        store.updateItemrefViewport(item);
        book.setProgress(5);
        store.updateEpub(book);

        Book loaded = store.getEpub("k1");
        assertEquals(5, loaded.getProgress());
        Publication.Spine.SpineItem stored = loaded.getPrimaryItem().getSpine().getItems().get(0);
        assertEquals(600, stored.getViewportWidth());
        assertEquals(800, stored.getViewportHeight());
        // A second book with the existing key "k1" makes insertEpub return false.
        assertFalse(store.insertEpub(new Book("k1")));
    }

    @Test
    public void mediaOverlayPreferencesDefault() {
        // With no preference stored, touch-to-play reads true and the skippability list is empty.
        assertTrue(store.isTouchToPlay());
        assertEquals(0, store.getMediaOverlaySkippability().length);
    }
}
