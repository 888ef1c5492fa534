package app.request2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.base.ActionResult;
import app.library.db.BookDatabase;
import app.model.LocalBook;
import app.notes.NoteFileAdapter;
import model.Book;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.nortavia.arabook.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library's "last read book" use case over the app's book store. */
@RunWith(AppTestRunner.class)
public class DefaultRequestTest {

    private Context context;
    private DefaultRequest request;

    @Before
    public void open() {
        context = RuntimeEnvironment.getApplication();
        request = new DefaultRequest(null, new NoteFileAdapter(new BookDatabase(context)));
    }

    @Test
    public void failsWithoutAReadBookAndReturnsTheStoredOne() {
        ActionResult none = (ActionResult) request.buildRequest(null).blockingGet();
        assertFalse(none.success);
        assertNull(none.data);

        LocalBook book = new LocalBook().setBookId("7").setEbookNo(7).setTitle("T").setFilePath("/books/7.epub").setOpened(true).setDownloadStatus(3);
        new app.session.BookDatabase(context).updateItem(book);

        ActionResult found = (ActionResult) request.buildRequest(null).blockingGet();
        assertTrue(found.success);
        assertEquals("7", ((Book) found.data).bookId);
        assertEquals("T", ((Book) found.data).title);
    }
}
