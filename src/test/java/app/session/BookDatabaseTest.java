/*
 * Checks the session BookDatabase table by table: book rows keyed by ebook number, bookmarks,
 * annotations, offline deletion records and DRM key rows. Each test gets a store on a fresh
 * application because the static dbHelper is nulled around every test. The helper rows use ebook
 * number 5 and book id "b5", so lookups by 5 hit them and lookups by 6 find nothing.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import app.model.Annotation2;
import app.model.Bookmark;
import app.model.DeletedObject;
import app.model.LocalBook;
import app.model.LocalBookDrm;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.nortavia.arabook.AppTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The per-book reader store: books, bookmarks, annotations, offline deletions and DRM rows. */
@RunWith(AppTestRunner.class)
public class BookDatabaseTest {

    private BookDatabase store;

    @After
    public void release() {
        // Later tests get a store on their own app's file.
        ReflectionHelpers.setStaticField(BookDatabase.class, "dbHelper", null);
    }

    @Before
    public void open() {
        // The store keeps one static connection per process; each test has a fresh app.
        ReflectionHelpers.setStaticField(BookDatabase.class, "dbHelper", null);
        store = new BookDatabase(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a type-1 book row whose id, title and file path derive from ebookNo, e.g. 5 gives
     * "b5", "Title 5" and "/books/b5.epub".
     */
    static LocalBook book(long ebookNo) {
        return new LocalBook().setBookId("b" + ebookNo).setEbookNo(ebookNo).setType(1)
                .setFilePath("/books/b" + ebookNo + ".epub").setTitle("Title " + ebookNo);
    }

    private static Bookmark bookmark(String id, int page) {
        Bookmark mark = new Bookmark().setId(id).setBookId("b5").setPage(page).setDate("2026-01-01");
        mark.setEbookNo(5);
        return mark;
    }

    @Test
    public void insertedBookIsFoundByEbookNo() {
        // updateItem returns true when the row is written.
        assertTrue(store.updateItem(book(5)));

        LocalBook found = store.findSeriesById(5);
        assertEquals("b5", found.getBookId());
        assertEquals("Title 5", found.getTitle());
        // Deletion goes by file path, the one book(5) built.
        assertTrue(store.deleteByName("/books/b5.epub"));
        assertNull(store.findSeriesById(6));
    }

    @Test
    public void deletingOneBookmarkKeepsTheOthers() {
        // insertChapter returns the row id that deleteChapter takes later.
        long first = store.insertChapter(bookmark("m1", 3));
        store.insertChapter(bookmark("m2", 1));

        List<Bookmark> marks = store.findChaptersByBook(5);
        // m2 is expected first though inserted second; its page 1 is lower than m1's page 3.
        assertEquals("m2", marks.get(0).getId());
        assertEquals(2, marks.size());

        store.deleteChapter(first);
        assertEquals(1, store.findChaptersByBook(5).size());
        // deleteBookmark takes the ebook number and empties the list for book 5.
        store.deleteBookmark(5);
        assertTrue(store.findChaptersByBook(5).isEmpty());
    }

    private static Annotation2 annotation() {
        return new Annotation2().setUuid("a1").setEbookNo(5).setBookId("b5").setDate("2026-01-01").setColor(1);
    }

    @Test
    public void annotationsAreStoredListedAndDeleted() {
        Annotation2 note = annotation();
        // The first call stores the annotation and returns true; a second annotation with the same
        // uuid a1 returns false, leaving one row for book 5.
        assertTrue(store.deleteBookEntry(note));
        assertFalse(store.deleteBookEntry(annotation()));

        assertEquals(1, store.findBooksBySeries(5).size());
        // insertBook with that annotation removes its row.
        store.insertBook(note);
        assertTrue(store.findBooksBySeries(5).isEmpty());
    }

    @Test
    public void offlineDeletionsAndDrmRowsAreKeptPerBook() {
        DeletedObject gone = new DeletedObject().setObjectType("bookmark").setObjectId("m1");
        gone.setEbookNo(5);
        store.insertBookmark(gone);
        // Deletion records are filtered by ebook number and object type, so the annotation type
        // finds none.
        assertEquals("m1", ((DeletedObject) store.findByIdAndName(5, "bookmark").get(0)).getObjectId());
        assertTrue(store.findByIdAndName(5, "annotation").isEmpty());

        // updateStatusEntry stores the key and iv for ebook 5; findStatusById reads them back and
        // gives null for 6.
        assertTrue(store.updateStatusEntry(new LocalBookDrm(5, "key", "iv")));
        LocalBookDrm drm = store.findStatusById(5);
        assertEquals("key", drm.getAesKey());
        assertEquals("iv", drm.getAesIv());
        assertNull(store.findStatusById(6));
    }
}
