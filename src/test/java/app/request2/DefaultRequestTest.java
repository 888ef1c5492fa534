/*
 * Checks the last-read-book request built by LibraryModule over a NoteFileAdapter on the library
 * BookDatabase. The request emits its ActionResult on the app's schedulers, so execute subscribes
 * with a TestObserver and pumps the main looper until a value arrives. With no stored book the
 * result fails with null data; after an opened, status-3 book row is written through the session
 * store, the same request returns that book.
 */
package app.request2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.base.ActionResult;
import app.injection.AppModule;
import app.librarydi.LibraryModule;
import io.reactivex.observers.TestObserver;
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
        // Built as the library module builds it, on the app's schedulers.
        request = new LibraryModule().provideBookSyncUseCase(new AppModule().createSubscriber(),
                new NoteFileAdapter(new BookDatabase(context)));
    }

    /**
     * Pumps the main looper and sleeps 20 ms up to 100 times, about two seconds; if nothing
     * arrived, get(0) throws and fails the test.
     */
    private ActionResult execute() throws InterruptedException {
        TestObserver<ActionResult> observer = request.execute(null).test();
        for (int i = 0; i < 100 && observer.valueCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return observer.values().get(0);
    }

    @Test
    public void failsWithoutAReadBookAndReturnsTheStoredOne() throws InterruptedException {
        ActionResult none = execute();
        assertFalse(none.success);
        assertNull(none.data);

        // Marked opened with download status 3, so the request has a read book to return.
        LocalBook book = new LocalBook().setBookId("7").setEbookNo(7).setTitle("T").setFilePath("/books/7.epub").setOpened(true).setDownloadStatus(3);
        new app.session.BookDatabase(context).updateItem(book);

        ActionResult found = execute();
        assertTrue(found.success);
        assertEquals("7", ((Book) found.data).bookId);
        assertEquals("T", ((Book) found.data).title);
    }
}
