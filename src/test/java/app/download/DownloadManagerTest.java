/*
 * Exercises e-book download end to end against the backend that ServerTest provides. The API
 * client asks for a download token; DownloadManager then fetches the book and its cover into the
 * download directory, updates the book's stored status and broadcasts the insert. API callbacks
 * are queued in results as {requestCode, code, response}, and next waits for and removes the
 * oldest. DownloadManager reports through a listener; each test collects onComplete or onFailed
 * into its own queue and waits on it. Every download is marked requested before startDownload, and
 * a refused or cancelled one must clear that mark.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.events.ArabookApiImpl;
import app.model.LocalBook;
import app.session.BookDatabase;
import app.session.PreferenceStore;
import com.nortavia.arabook.ServerTest;
import com.nortavia.arabook.network.model.ApiResponseLibraryEbookDownloadTokenModel;
import com.nortavia.arabook.network.model.DownloadInfoModel;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Before;
import org.junit.Test;

public class DownloadManagerTest extends ServerTest {
    private PreferenceStore prefs;
    private BookDatabase storage;
    private final LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
    /**
     * The message argument is dropped; only the request code, result code and response are kept.
     */
    private final ArabookApiImpl.ApiCallback callback = (requestCode, code, message, response) -> results.add(new Object[]{requestCode, code, response});

    @Before
    public void signInAndStore() {
        signIn();
        prefs = app.getSettings();
        // Every book's file path and the cover path are built from this directory, so it is set
        // before any book is created.
        prefs.setContentDownloadDirectory(app.getExternalFilesDir("Download").getAbsolutePath());
        storage = new BookDatabase(app);
    }

    /** The next API callback; callbacks come on the main looper, as on a device. */
    private Object[] next() throws InterruptedException {
        await(() -> !results.isEmpty());
        return results.poll();
    }

    /**
     * Stores a book whose id, title and file name all come from ebookNo: 2 gives id book-2 and
     * file book-2.epub. updateItem writes the record that findSeriesById later looks up by that
     * number.
     */
    private LocalBook newBook(long ebookNo) {
        LocalBook book = new LocalBook();
        book.setBookId("book-" + ebookNo);
        book.setEbookNo(ebookNo);
        book.setTitle("책 " + ebookNo);
        book.setType(1);
        book.setFilePath(prefs.getContentDownloadDirectory() + "/book-" + ebookNo + ".epub");
        storage.updateItem(book);
        return book;
    }

    @Test
    public void aPurchasedBookIsDownloadedStoredAndAnnounced() throws Exception {
        LocalBook book = newBook(1);
        String cover = "http://127.0.0.1:" + server.getPort() + "/cover/1";
        new ArabookApiImpl(null, prefs, callback).requestEbookDownload(1, cover, book);
        Object[] token = next();
        // The request code and result code 0 are checked before the response is cast, so a failed
        // request shows up as an assertion rather than a ClassCastException.
        assertEquals(30703, token[0]);
        assertEquals(0, token[1]);
        ApiResponseLibraryEbookDownloadTokenModel.EbookDownloadToken info = ((DownloadInfoModel) token[2]).TokenInfo.getObjData();

        DownloadManager manager = new DownloadManager(app, storage, prefs);
        LinkedBlockingQueue<LocalBook> done = new LinkedBlockingQueue<>();
        manager.addListener(new DownloadManager.DownloadListener() {
            public void onComplete(LocalBook localBook) { done.add(localBook); }
            public void onProgress(LocalBook localBook, long downloadedSize, long totalSize) { }
            public void onFailed(LocalBook localBook, int errorCode) { }
        });
        // Status 1 is set on the object passed in; once the listener sees completion the stored
        // record is expected at 3.
        book.setDownloadStatus(1);
        manager.markRequested(1);
        // The download URL is the token's URI with the token appended as the strDownLoadToken
        // query parameter.
        manager.startDownload(book, info.getEBookDownLoadURI() + "?strDownLoadToken=" + info.getEBookDownLoadToken(), cover, prefs.getPlMobileToken(), true);
        await(() -> !done.isEmpty());
        assertEquals(book, done.poll());
        assertTrue(new File(book.getFilePath()).length() > 0);
        // The cover is saved beside the book under the book's name, book-1.jpg.
        assertTrue(new File(prefs.getContentDownloadDirectory() + "/book-1.jpg").length() > 0);
        assertEquals(3, storage.findSeriesById(1).getDownloadStatus());
        // get(0) requires the insertBook broadcast to be the first one the app sent in this test.
        assertEquals("com.nortavia.arabook.insertBook", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void aBookNotPurchasedGetsNoDownloadToken() throws Exception {
        new ArabookApiImpl(null, prefs, callback).requestEbookDownload(3, null, newBook(3));
        Object[] token = next();
        assertEquals(30703, token[0]);
        // Any nonzero result code counts as the refusal; the response is not inspected.
        assertTrue((Integer) token[1] != 0);
    }

    @Test
    public void aRefusedOrCancelledDownloadIsLeftStoppedAndACancelIsRecorded() throws Exception {
        DownloadManager manager = new DownloadManager(app, storage, prefs);
        LinkedBlockingQueue<Integer> failed = new LinkedBlockingQueue<>();
        manager.addListener(new DownloadManager.DownloadListener() {
            public void onComplete(LocalBook localBook) { }
            public void onProgress(LocalBook localBook, long downloadedSize, long totalSize) { }
            public void onFailed(LocalBook localBook, int errorCode) { failed.add(errorCode); }
        });
        String base = "http://127.0.0.1:" + server.getPort();

        // the server refuses a file asked for without its download token
        LocalBook refused = newBook(2);
        manager.markRequested(2);
        manager.startDownload(refused, base + "/file/2?strDownLoadToken=forged", base + "/cover/2", prefs.getPlMobileToken(), true);
        await(() -> !failed.isEmpty());
        // A refused file reports error code 2 to the listener. It leaves the stored status at 2
        // and clears the requested mark.
        assertEquals(Integer.valueOf(2), failed.poll());
        assertEquals(2, storage.findSeriesById(2).getDownloadStatus());
        assertFalse(manager.isRequested(2));
        // A failed download leaves no partial file at the book's path.
        assertFalse(new File(refused.getFilePath()).exists());

        // a cancel stops the book and sends the server the download history
        LocalBook cancelled = newBook(1);
        manager.markRequested(1);
        manager.startDownload(cancelled, base + "/file/1?strDownLoadToken=forged", base + "/cover/1", prefs.getPlMobileToken(), true);
        // Cancelling straight after starting must stop the download without an onFailed callback,
        // as the empty queue checked at the end shows.
        manager.cancelDownload(cancelled);
        // Status and requested mark are checked without waiting, so cancelDownload updates them
        // before it returns.
        assertEquals(2, storage.findSeriesById(1).getDownloadStatus());
        assertFalse(manager.isRequested(1));
        List<JsonObject> history = server.account("reader@example.com").downloadHistory;
        // Only the history post is awaited. A size of 1 then shows that the cancel was recorded
        // and the earlier refusal was not.
        await(() -> !history.isEmpty());
        assertEquals(1, history.get(0).get("lngEBookNo").getAsLong());
        assertEquals(1, history.size());
        assertTrue(failed.isEmpty());
    }
}
