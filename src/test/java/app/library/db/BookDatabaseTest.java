/*
 * Exercises the library-side BookDatabase and the NoteFileAdapter actions the library screens
 * call, over rows written through the session BookDatabase that downloads use. Each test seeds
 * rows with download or the session store's updateItem, then reads them back through the adapter's
 * action results, whose data field carries lists, counts or shelves. The session store's static
 * dbHelper is cleared before and after every test so both stores open on the current test's
 * application. BitmapStorage drawing notes are checked against the same library store and the
 * app's external Note directory.
 */
package app.library.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import org.robolectric.RuntimeEnvironment;
import app.image.BitmapItem;
import app.image.Note;
import app.image.TextItem;
import app.mapper.BookMapper;
import app.model.EbookItem;
import app.model.LocalBook;
import app.notes.BitmapStorage;
import app.notes.NoteFileAdapter;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import model.Book;
import model.BookList;
import model.BookSummary;
import model.ReadingRecord;
import model.SearchQuery;
import model.Shelf;
import model.ShelfType;
import model.Size3;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.nortavia.arabook.AppTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The library store as the library screens use it, over the file downloads write to. */
@RunWith(AppTestRunner.class)
public class BookDatabaseTest {

    private Context context;
    /**
     * Writer for book rows; the library store and the adapter read what it writes.
     */
    private app.session.BookDatabase downloads;
    private BookDatabase library;
    /**
     * Adapter whose create...Action methods return results carrying success and data, built over
     * library.
     */
    private NoteFileAdapter menu;

    @After
    public void release() {
        // Later tests get a store on their own app's file.
        ReflectionHelpers.setStaticField(app.session.BookDatabase.class, "dbHelper", null);
    }

    @Before
    public void open() {
        // Cleared before constructing so downloads opens a connection on this test's application
        // rather than one left by an earlier test.
        ReflectionHelpers.setStaticField(app.session.BookDatabase.class, "dbHelper", null);
        context = RuntimeEnvironment.getApplication();
        downloads = new app.session.BookDatabase(context);
        library = new BookDatabase(context);
        menu = new NoteFileAdapter(library);
    }

    /**
     * Seeds one book row whose id, title and path derive from ebookNo, e.g. 2 gives "b2", "Title
     * 2" and "/books/b2.epub"; category 7 gets the name "c7".
     */
    private void download(long ebookNo, int status, double position, int category) {
        downloads.updateItem(new LocalBook().setBookId("b" + ebookNo).setEbookNo(ebookNo)
                .setFilePath("/books/b" + ebookNo + ".epub").setTitle("Title " + ebookNo)
                .setDownloadStatus(status).setOpened(true).setPosition(position)
                .setCategoryNo(category).setCategoryName("c" + category));
    }

    @Test
    public void downloadedBooksAreListedCountedAndFiltered() {
        // Three rows use download status 3 and one uses 1, with positions -1, 0.5 and 1.0 spread
        // over categories 7 and 8.
        download(1, 3, -1, 7);
        download(2, 3, 0.5, 7);
        download(3, 3, 1.0, 8);
        download(4, 1, 0.5, 8);

        // Expects three of the four rows, matching the three rows with status 3.
        List<Book> recent = (List<Book>) menu.createPrevAction().data;
        assertEquals(3, recent.size());
        // The three status-3 rows have one each of positions -1, 0.5 and 1.0, and each of the
        // three count fields is expected to be 1.
        Size3 counts = (Size3) menu.createNextAction().data;
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(counts.width, counts.height, counts.depth));
        // Category 7 holds two status-3 rows, so the first entry's minutes field is expected to be
        // 2; category 8 makes the second entry.
        List<ReadingRecord> categories = (List<ReadingRecord>) menu.createCloseAction().data;
        assertEquals(2, categories.size());
        assertEquals(2, categories.get(0).minutes);

        SearchQuery reading = new SearchQuery();
        reading.type = ShelfType.READ;
        reading.offset = 0;
        // Only ebook 2, at position 0.5, is expected under READ.
        List<Book> found = (List<Book>) menu.createFilterAction(reading).data;
        assertEquals(1, found.size());
        assertEquals(2, found.get(0).ebookNo);
        reading.type = ShelfType.CATEGORY;
        // For CATEGORY the offset field carries the category number; descending over category 8
        // puts ebook 3 first.
        reading.offset = 8;
        reading.descending = true;
        assertEquals(3, ((List<Book>) menu.createFilterAction(reading).data).get(0).ebookNo);
    }

    @Test
    public void shelvesAreCreatedRenamedOrderedFilledAndDeleted() {
        download(1, 3, 0, 7);
        BookSummary summary = new BookSummary();
        summary.title = "A";
        library.insertBook(summary);
        summary.title = "B";
        library.insertBook(summary);
        // The shelf id is looked up by title; after renaming, the old title finds nothing.
        int a = library.findByTitle("A").id;
        library.updateName(a, "C");
        assertNull(library.findByTitle("A"));
        // After updateRange with 9, C is listed after B; entry 0 comes ahead of the created
        // shelves and its pageCount of 1 matches the one downloaded book.
        library.updateRange(a, 9);
        List<BookSummary> shelves = library.findByFlag(true);
        assertEquals(Arrays.asList("B", "C"), Arrays.asList(shelves.get(1).title, shelves.get(2).title));
        assertEquals(1, shelves.get(0).pageCount);

        Shelf shelf = new Shelf();
        shelf.id = a;
        // The shelf is filled with the downloaded books from the prev action, which raises C's
        // pageCount to 1.
        shelf.books = (List) menu.createPrevAction().data;
        assertTrue(menu.createExportAction(shelf).success);
        assertEquals(1, library.findByTitle("C").pageCount);

        // After these calls on shelf a, the assertions expect one book counted for -1 and one
        // entry left under the false flag.
        library.setSortOrder(a);
        menu.createJumpAction(a);
        assertEquals(1, library.countBooksInShelf(-1));
        assertEquals(1, library.findByFlag(false).size());
    }

    @Test
    public void selectedItemsMapBackAndAreDeletedWithTheirFiles() throws Exception {
        // Real files in the app's files directory, so their removal can be checked after
        // selection.
        File epub = new File(context.getFilesDir(), "b1.epub");
        File cover = new File(context.getFilesDir(), "b1.jpg");
        assertTrue(epub.createNewFile() && cover.createNewFile());
        downloads.updateItem(new LocalBook().setBookId("b1").setEbookNo(1).setFilePath(epub.getPath())
                .setThumbnailPath(cover.getPath()).setTitle("T").setDownloadStatus(3).setOpened(true));

        BookMapper mapper = new BookMapper();
        // Round trip through the mapper: the cover path survives, and mapping back gives the item
        // the select action receives.
        EbookItem item = mapper.toBook(((List<Book>) menu.createPrevAction().data).get(0));
        assertEquals(cover.getPath(), item.coverPath);
        BookList selected = new BookList();
        selected.items = Arrays.asList(mapper.fromBook(item));
        assertTrue(menu.createSelectAction(selected).success);
        // The select action is expected to remove both files and the book row.
        assertFalse(epub.exists() || cover.exists());
        assertTrue(((List) menu.createPrevAction().data).isEmpty());
    }

    @Test
    public void drawingNoteIsSavedAsPngWithItsRow() {
        BitmapStorage storage = new BitmapStorage(context, library);
        BitmapItem picture = new BitmapItem();
        picture.label = "b1";
        picture.left = 1;
        picture.top = 4;
        // top 4 comes back as the note's leftPage; left 1 is what the lookup key's start matches
        // below.
        picture.bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // addNote's data is the new row id that every lookup below uses.
        long id = (Long) storage.addNote(picture).data;

        Note note = (Note) storage.findNote(id).data;
        assertEquals(4, note.leftPage);
        // The image file sits in a directory named by the label under the external Note directory,
        // and is not empty.
        assertEquals(new File(context.getExternalFilesDir("Note"), "b1"), new File(note.path).getParentFile());
        assertTrue(new File(note.path).length() > 0);
        TextItem key = new TextItem();
        key.text = "b1";
        key.start = 1;
        // Text b1 with start 1 matches the saved note's label and left, giving one result.
        assertEquals(1, ((List) storage.findNotes(key).data).size());

        storage.deleteNote(id);
        // After deleteNote, findNote's data is null.
        assertNull(storage.findNote(id).data);
    }
}
