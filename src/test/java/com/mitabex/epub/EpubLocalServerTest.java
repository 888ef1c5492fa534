/*
 * Builds small EPUB files, parses them through EpubParser into the SQLite store, and serves them
 * from EpubLocalServer over loopback HTTP. parse creates the server on its first call in a test
 * and reuses it afterwards, so a later parse reads through the first file's source unless the
 * server is released. Served pages are fetched with HttpURLConnection and checked for the scripts,
 * viewport and saved state the server writes into them, for byte ranges and for error codes. The
 * last tests open a parsed book in an EpubManager, feed it taps and page loads, and capture
 * listener calls through a dynamic proxy.
 */
package com.mitabex.epub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.FrameLayout;

import app.epub.DecryptingZipSource;
import app.reader.model.EpubVersion;
import com.mitabex.epub.model.Book;
import com.mitabex.epub.model.Navigation;
import com.mitabex.epub.model.Publication;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import com.nortavia.arabook.AppTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import v4.TextInput;

/** Parse, cache and serve small EPUB files through the loopback server and the SQLite store. */
@RunWith(AppTestRunner.class)
public class EpubLocalServerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application context;
    private SqliteEpubRepository store;
    private EpubLocalServer server;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The tests fetch pages over loopback with HttpURLConnection, so the app is given the
        // internet permission.
        shadowOf(context).grantPermissions(Manifest.permission.INTERNET);
        // Opened here and released in tearDown after the server, so each test runs against an open
        // store.
        store = new SqliteEpubRepository(context, null);
        store.open();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.release();
        }
        store.release();
    }

    /**
     * Records the parser's callbacks; finished turns true on either onBookUpdated or onLoadFailed,
     * which is what parse polls for.
     */
    static class Recorder implements EpubLoader.Listener {
        boolean started;
        boolean finished;
        Book loaded;
        Book updated;
        EpubException error;

        public void onLoadStarted(EpubLoader loader) {
            started = true;
        }

        public void onBookLoaded(EpubLoader loader, Book book) {
            loaded = book;
        }

        public void onBookUpdated(EpubLoader loader, Book book) {
            updated = book;
            finished = true;
        }

        public void onLoadFailed(EpubLoader loader, EpubException e) {
            error = e;
            finished = true;
        }
    }

    /**
     * Serves through a DecryptingZipSource over the file with fixed key and iv strings under the
     * NAMO_DRM option; run starts the server before any parse or request.
     */
    private void serve(File epub) throws Exception {
        ReaderOptions options = new ReaderOptions();
        options.protection = ReaderOptions.Protection.NAMO_DRM;
        server = new EpubLocalServer(context, new DecryptingZipSource(epub.getPath(), "key", "iv"), store, options);
        server.run();
    }

    private Recorder parse(File epub, String id) throws Exception {
        // Only the first parse in a test builds the server, so a later parse of another file still
        // reads the first one unless the server is released and nulled.
        if (server == null) {
            serve(epub);
        }
        Recorder recorder = new Recorder();
        // Setting the listener is all the test does to start parsing; the loop then pumps the main
        // looper every 10 ms, up to 1000 times, about ten seconds.
        new EpubParser(context, id, epub.getPath(), server, EpubLoader.ParseMode.NORMAL).setListener(recorder);
        for (int i = 0; i < 1000 && !recorder.finished; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return recorder;
    }

    /**
     * Positions of the toc children, e.g. a two-chapter book gives {0, 1}.
     */
    private static int[] positions(Publication publication) {
        return positions(publication, "toc");
    }

    private static int[] positions(Publication publication, String section) {
        // Takes the named navigation section and reads each child item's spine position in order.
        List<Navigation.NavPoint.NavItem> items = ((Navigation.NavPoint) publication.getNavigation().getSections().get(section)).getChildren();
        int[] positions = new int[items.size()];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = items.get(i).getPosition();
        }
        return positions;
    }

    /** Response code, Content-Type, Content-Range and body. */
    private static Object[] get(String url, String range) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        // Bodies of responses with code 400 or higher come from the error stream, which may be
        // null, hence the null check in the loop.
        int code = connection.getResponseCode();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
        }
        // A header the server did not send comes back null, e.g. Content-Range on a full response.
        return new Object[] {code, connection.getContentType(), connection.getHeaderField("Content-Range"), body.toByteArray()};
    }

    private static String text(Object[] reply) {
        return new String((byte[]) reply[3], StandardCharsets.UTF_8);
    }

    @Test
    public void parsesEpub3AndLoadsItFromTheStore() throws Exception {
        Recorder recorder = parse(EpubTestBooks.epub3(tmp.getRoot()), "b3");
        assertNull(recorder.error);
        assertTrue(recorder.started);
        // The same Book instance is reported as loaded and as updated.
        assertTrue(recorder.loaded == recorder.updated);
        Book book = recorder.updated;
        assertEquals("Test Book", book.getTitle());
        Publication publication = book.getPrimaryItem();
        assertEquals(EpubVersion.V_3_0, publication.getVersion());
        assertEquals(2, publication.getSpine().getItems().size());
        assertArrayEquals(new int[] {0, 1}, positions(publication));
        assertArrayEquals(new String[] {"p1", "p2"}, publication.getManifest().getItems().get("ch1").getFragments());
        // The font's cipher reference is read from the settings' media overlay parts.
        assertEquals("OEBPS/f.ttf", book.getSettings().getMediaOverlayParts().getItems().get(0).getCipherReference());

        // Reads the book back from the store by the parse id; timestamp and spine row ids match
        // the parsed book, so the store keeps the ids it handed out.
        Book cached = store.getEpub("b3");
        assertEquals("Test Book", cached.getTitle());
        assertEquals(book.getTimestamp(), cached.getTimestamp());
        Publication.Spine.SpineItem first = cached.getPrimaryItem().getSpine().getItems().get(0);
        assertEquals(publication.getSpine().getItems().get(0).getDbId(), first.getDbId());
        assertEquals("OEBPS/text/ch1.xhtml", first.getManifestItem().getHref());
        assertArrayEquals(new int[] {0, 1}, positions(cached.getPrimaryItem()));
        // An id never parsed yields null.
        assertNull(store.getEpub("unknown"));

        // A second parse under the same id fails because the store already holds it.
        Recorder again = parse(EpubTestBooks.epub3(tmp.getRoot()), "b3");
        assertTrue(again.error.getMessage().startsWith("Already parsed."));
    }

    @Test
    public void parsesEpub2WithNcx() throws Exception {
        Recorder recorder = parse(EpubTestBooks.epub2(tmp.getRoot()), "b2");
        assertNull(recorder.error);
        Publication publication = recorder.updated.getPrimaryItem();
        assertEquals(EpubVersion.V_2_0, publication.getVersion());
        assertEquals(Navigation.NavFormat.NCX, publication.getNavigation().getFormat());
        assertArrayEquals(new int[] {0, 1}, positions(publication));
        // The second toc item keeps its label from the NCX.
        assertEquals("Second", ((Navigation.NavPoint.NavItem) ((Navigation.NavPoint) publication.getNavigation().getSections().get("toc")).getChildren().get(1)).getLabel());
        // the guide and the page list are sections too, resolved to their spine items and kept by the store
        for (Publication parsed : new Publication[] {publication, store.getEpub("b2").getPrimaryItem()}) {
            // The first landmark has label Start and id text, and resolves to spine position 1
            // like the page list.
            Navigation.NavPoint.NavItem start = (Navigation.NavPoint.NavItem) parsed.getNavigation().getLandmarks().getChildren().get(0);
            assertEquals("Start", start.getLabel());
            assertEquals("text", start.getId());
            assertArrayEquals(new int[] {1}, positions(parsed, "landmarks"));
            assertArrayEquals(new int[] {1}, positions(parsed, "page-list"));
        }
        // a page whose html tag has no attributes is served whole, with the engine's script
        server.loadBook(recorder.updated);
        // nel_ii is 0 here and 1 for the second chapter in the next test, matching each page's
        // place in the spine.
        String html = text(get(server.resolvePath("OEBPS/c1.html") + "?nel_ii=0&nel_cw=600&nel_ch=800", null));
        assertTrue(html.contains(server.toAssetUrl("/namoepubviewer/javascript/default.js")));
        assertTrue(html.endsWith("<p>1</p></body></html>"));
    }

    @Test
    public void brokenBooksFailToParse() throws Exception {
        File noContainer = EpubTestBooks.zip(tmp.newFile("a.epub"), null, "mimetype", "application/epub+zip", "x.txt", "x");
        // A zip with a mimetype entry but no container fails with the container message.
        assertEquals("An Error has occurred when parsing container.", parse(noContainer, "a").error.getMessage());
        // Released and nulled so the next parse builds a server on the second file.
        server.release();
        server = null;
        File wrongType = EpubTestBooks.zip(tmp.newFile("b.epub"), null, "mimetype", "text/plain");
        assertEquals("mimetype is not 'application/epub+zip'.", parse(wrongType, "b").error.getMessage());
        // A failed parse leaves no book in the store.
        assertNull(store.getEpub("a"));
    }

    @Test
    public void servesSpinePagesWithInjectedScriptsAndAssets() throws Exception {
        Book book = parse(EpubTestBooks.epub3(tmp.getRoot()), "s3").updated;
        server.loadBook(book);
        TextInput input = new TextInput();
        // Text inputs are keyed by the book's timestamp, the spine item's row id and the element
        // id.
        input.setEpubDbId(book.getTimestamp());
        input.setItemrefDbId(book.getPrimaryItem().getSpine().getItems().get(0).getDbId());
        input.setId("q1");
        input.setValue("abc");
        store.saveTextInput(input);
        input.setItemrefDbId(book.getPrimaryItem().getSpine().getItems().get(1).getDbId());
        input.setValue("def"); // the same element id in the next chapter is kept apart
        store.saveTextInput(input);
        // The second chapter's page carries only its own saved value.
        Object[] next = get(server.resolvePath("OEBPS/text/ch2.xhtml") + "?nel_ii=1&nel_cw=600&nel_ch=800", null);
        assertTrue(text(next).contains("namo.initialTextInputs.push({\"id\":\"q1\",\"value\":\"def\"});"));

        String pageUrl = server.resolvePath("OEBPS/text/ch1.xhtml");
        // Pages are served from the loopback address.
        assertTrue(pageUrl.startsWith("http://127.0.0.1:"));
        Object[] page = get(pageUrl + "?nel_ii=0&nel_cw=600&nel_ch=800", null);
        assertEquals(200, page[0]);
        assertEquals("application/xhtml+xml", page[1]);
        String html = text(page);
        // The first chapter's page gains a viewport meta tag, the engine script from the asset
        // URL, the reflowable flag, its saved text input and its media overlay fragments, and
        // keeps the original body at the end.
        assertTrue(html.contains("<meta name=\"viewport\" content=\"width=device-width, user-scalable=no\"/>"));
        assertTrue(html.contains("src=\"" + server.toAssetUrl("/namoepubviewer/javascript/default.js") + "\""));
        assertTrue(html.contains("namo.isReflowable = true;"));
        assertTrue(html.contains("namo.initialTextInputs.push({\"id\":\"q1\",\"value\":\"abc\"});"));
        assertTrue(html.contains("namo.mediaOverlay = [{\"fragment\":\"p1\"},{\"fragment\":\"p2\"}];"));
        assertTrue(html.endsWith("<p id=\"p1\">one</p><p id=\"p2\">two</p></body></html>"));

        // The asset URL serves the engine script itself.
        Object[] script = get(server.toAssetUrl("/namoepubviewer/javascript/default.js"), null);
        assertEquals(200, script[0]);
        assertTrue(text(script).contains("var namo"));
    }

    @Test
    public void servesSvgAndImagePagesOfAProtectedBook() throws Exception {
        Book book = parse(EpubTestBooks.pictures(tmp.getRoot()), "v3").updated;
        server.loadBook(book);
        // The SVG page gains an ecmascript script element pointing at the engine script right
        // after the root tag, and keeps its own content at the end.
        Object[] page = get(server.resolvePath("OEBPS/p.svg") + "?nel_ii=0", null);
        assertEquals(200, page[0]);
        String svg = text(page);
        assertTrue(svg.contains("viewBox=\"0 0 600 800\"><script type=\"application/ecmascript\" xlink:href=\"" + server.toAssetUrl("/namoepubviewer/javascript/default.js")));
        assertTrue(svg.endsWith("--><text>그림 한 장</text></svg>"));

        // an image page is wrapped in a document whose <img> loads the image from where the page is
        String pageUrl = server.resolvePath("OEBPS/img/i.png") + "?nel_ii=1";
        String html = text(get(pageUrl, null));
        // Pulls the img src out of the wrapper document; it is resolved against the page URL
        // below.
        String src = html.replaceFirst("(?s).*<img id=\"image\" src=\"([^\"]*)\".*", "$1");
        assertEquals("PNG", text(get(new URL(new URL(pageUrl), src).toString(), null)));
    }

    @Test
    public void servesRangesAndFontsAndAnswersErrors() throws Exception {
        Book book = parse(EpubTestBooks.epub3(tmp.getRoot()), "r3").updated;
        server.loadBook(book);
        // The stylesheet is 34 characters, two lines of 17, so the range reply reads bytes 0-9/34.
        String css = "p { margin: 0; }\n/* 0123456789 */\n";

        Object[] part = get(server.resolvePath("OEBPS/style.css"), "bytes=0-9");
        assertEquals(206, part[0]);
        assertEquals("bytes 0-9/" + css.length(), part[2]);
        assertEquals(css.substring(0, 10), text(part));
        // A range starting at 500, past the 34-byte end, gets 500.
        assertEquals(500, get(server.resolvePath("OEBPS/style.css"), "bytes=500-600")[0]);

        // The font comes back through the decrypting source byte for byte as the test book holds
        // it.
        assertArrayEquals(EpubTestBooks.font(), (byte[]) get(server.resolvePath("OEBPS/f.ttf"), null)[3]);
        assertEquals(404, get(server.resolvePath("OEBPS/missing.xhtml"), null)[0]);
        // A URL whose path prefix differs from the server's own gets 500, while a missing file
        // under the right prefix gets 404.
        assertEquals(500, get(server.resolvePath("x").replaceFirst("/d3o6n7g/", "/other/"), null)[0]);
    }

    /**
     * Pumps the main looper every 10 ms until the condition holds or 200 rounds, about two
     * seconds, pass; it never fails by itself, the assertions after it do.
     */
    private static void idle(java.util.function.BooleanSupplier until) throws InterruptedException {
        for (int i = 0; i < 200 && !until.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void aTappedNoterefFetchesTheNoteFromTheServedPage() throws Exception {
        parse(EpubTestBooks.epub3(tmp.getRoot()), "n3");
        // Opens the parsed book n3 through the factory on the same server.
        EpubManager manager = (EpubManager) EpubFactory.create(context, "n3", null, server, new ReaderOptions());
        List<Object[]> hits = new ArrayList<>();
        // Only onSearchHit calls are kept; each recorded array holds that call's arguments.
        manager.listener = (EpubReader.ReaderEvents) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {EpubReader.ReaderEvents.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onSearchHit")) hits.add(args);
                    return null;
                });
        Publication.Spine.SpineItem chapter2 = manager.getBook().getPrimaryItem().getSpine().getItems().get(1);
        Rect rect = new Rect(1, 2, 3, 4);
        // A noteref to a missing id produces no hit, so only the tap on #n1 is expected to report.
        new TapRunnable(manager, Collections.singletonMap("href", "#none"), "namo_noteref", chapter2, rect, 5, 5).run();
        new TapRunnable(manager, Collections.singletonMap("href", "#n1"), "namo_noteref", chapter2, rect, 5, 5).run();
        idle(() -> !hits.isEmpty());

        assertEquals(1, hits.size());
        String note = (String) hits.get(0)[1];
        assertTrue(note, note.contains("id=\"n1\"") && note.contains(">Note text</aside>"));
        // The hit carries the note's html, the chapter URL with the fragment and the same Rect
        // instance passed to the tap.
        assertEquals(chapter2.getManifestItem().getUrl() + "#n1", hits.get(0)[2]);
        assertTrue(rect == hits.get(0)[3]);
    }

    /** Opens the book in a viewer frame as the app does; the first page reports it finished. Returns the onPageLoaded calls. */
    private List<Object[]> open(String id, EpubManager[] opened) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EpubManager manager = (EpubManager) EpubFactory.create(activity, id, null, server, new ReaderOptions());
        List<Object[]> loaded = new ArrayList<>();
        manager.listener = (EpubReader.ReaderEvents) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {EpubReader.ReaderEvents.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onPageLoaded")) loaded.add(args);
                    // A proxy returning null from a method with a primitive boolean result throws
                    // NullPointerException, so such methods get false.
                    return method.getReturnType() == boolean.class ? false : null;
                });
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        manager.attachViews(frame, null);
        // Waits for the manager to create its showing view, then reports that view's page finished
        // as the view would.
        idle(() -> manager.getShowingView2() != null);
        manager.onPageFinished(manager.getShowingView2());
        idle(() -> !loaded.isEmpty());
        opened[0] = manager;
        return loaded;
    }

    @Test
    public void pageCountsAreMeasuredOnceAndThenRestoredFromTheStore() throws Exception {
        parse(EpubTestBooks.fixedLayout(tmp.getRoot()), "f3");
        EpubManager[] manager = new EpubManager[1];
        List<Object[]> first = open("f3", manager);
        // On the first open the last onPageLoaded call's third argument is false, and the last
        // visible page comes out as 2.
        assertEquals(false, first.get(first.size() - 1)[2]);
        assertEquals(2, manager[0].getLastVisiblePage());
        // Closed before reopening so the second manager starts from what the store kept.
        manager[0].close();

        List<Object[]> again = open("f3", manager);
        // On reopening, the first call already carries true, the page count being read from the
        // store this time.
        assertEquals(true, again.get(0)[2]);
        assertEquals(2, manager[0].getLastVisiblePage());
    }
}
