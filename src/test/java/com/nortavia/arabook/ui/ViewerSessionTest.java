/*
 * Tests the viewer's behaviour around the pages, each on a fresh ViewerBook that setUp makes and
 * tearDown stops. The tests cover the rotation lock, link and footnote taps, leaving the book, and
 * syncing with the server. Some tests open the book and answer the page script themselves to check
 * behaviour before the pages are counted. Others use read to get a viewer that is ready. Sync is
 * checked on both sides: through the local prefs store and through the account's stores on the
 * server, read by reflection. The tap helper sends a touch, answers the engine's hit-test request
 * with a given node, and lets the single-tap wait pass.
 */
package com.nortavia.arabook.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import app.model.Annotation2;
import app.model.Bookmark;
import app.model.DeletedObject;
import app.model.LocalBook;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitabex.epub.PageScript;
import com.nortavia.arabook.R;
import com.nortavia.arabook.ServerTest;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The viewer's session around the pages: rotation lock, links and footnotes, leaving and syncing. */
@RunWith(com.nortavia.arabook.AppTestRunner.class)
@Config(shadows = WebViewFrame.class)
public class ViewerSessionTest {
  /**
   * Holds the prefs, session, server and application that the assertions inspect.
   */
  private ViewerBook library;

  @Before
  public void setUp() throws Exception {
    library = new ViewerBook();
  }

  @After
  public void tearDown() {
    library.stop();
  }

  @Test
  public void theRotationLockWaitsForThePagesTogglesIsKeptAndReturnsAfterAFullScreenVideo() throws Exception {
    LocalBook book = library.download(1);
    ViewerActivity viewer = library.open(book).get();
    CheckBox lock = viewer.findViewById(R.id.lockRotationCheck);
    // Opened without page counts, so the lock cannot change yet.
    lock.performClick(); // pages not counted yet: the click is undone
    assertFalse(lock.isChecked());
    assertEquals("페이지를 불러오는 중입니다.", ShadowToast.getTextOfLatestToast());

    // With 3 pages counted, the lock shows its stored setting, which is on by default.
    ViewerBook.read(viewer, 3);
    assertTrue(lock.isChecked()); // locked by default
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, viewer.getRequestedOrientation());
    // a full-screen video closes: the screen follows the sensor, and a second later the setting applies again
    WebChromeClient chrome = shadowOf(shown(viewer.findViewById(R.id.pageContainer))).getWebChromeClient();
    // Showing and hiding a full-screen view with a no-op callback is enough to switch the
    // orientation to the sensor.
    chrome.onShowCustomView(new View(viewer), () -> { });
    chrome.onHideCustomView();
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, viewer.getRequestedOrientation());
    boolean[] located = {true}; // a book page that asks for the device's location is refused
    chrome.onGeolocationPermissionsShowPrompt("http://127.0.0.1", (origin, allow, retain) -> located[0] = allow);
    assertFalse(located[0]);
    // One second later the locked setting applies again.
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, viewer.getRequestedOrientation());
    lock.performClick();
    // Unlocking clears the requested orientation and is saved in the session, so the next viewer
    // opens unlocked.
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, viewer.getRequestedOrientation());
    assertFalse(library.session.isViewerRotationEnabled());

    ViewerActivity again = library.read(book, 3);
    assertFalse(((CheckBox) again.findViewById(R.id.lockRotationCheck)).isChecked());
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, again.getRequestedOrientation());
  }

  /** A store of the reader's account on the stand-in server: bookmarks, annotations or readingStates. */
  private <T> T account(String store) {
    // Reads a private field of the account by reflection. The type parameter lets each caller
    // choose the map type it expects.
    return getField(library.server.account("reader@example.com"), store);
  }

  @Test
  public void leavingOnTheLastPageReturnsThePositionStoresItAsReadAndSendsItToTheServer() throws Exception {
    ActivityController<ViewerActivity> controller = library.open(library.download(1));
    ViewerActivity viewer = ViewerBook.read(controller.get(), 3);
    SeekBar bar = viewer.findViewById(R.id.pageSeekBar);
    // Progress 2 is the last of three pages.
    bar.setProgress(2);
    shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    PageScript.answer(viewer.findViewById(R.id.pageContainer), 3);
    for (int i = 0; i < 3 && !viewer.isFinishing(); i++) viewer.onBackPressed(); // open menus close first
    assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
    Intent result = shadowOf(viewer).getResultIntent();
    assertEquals("exit_viewer", result.getStringExtra("viewer_key"));
    // The last page is returned as position 1.0, the end of the book.
    assertEquals(1f, result.getFloatExtra("ebook_reading_position", 0), 0.001);

    // Storing and sending happen on pause. Before this, only the activity result is set.
    controller.pause();
    LocalBook stored = library.prefs.findSeriesById(1);
    assertEquals(1.0, stored.getPosition(), 0.001);
    // A readDone of 1 marks the book as read because the position reached the end.
    assertEquals(1, stored.getReadDone());
    Map<Long, JsonObject> states = account("readingStates");
    // The reading state is sent in the background, so the test waits for it before reading
    // dblGlobalPosition.
    assertTrue(ServerTest.await(() -> states.containsKey(1L)));
    assertEquals(1.0, states.get(1L).get("dblGlobalPosition").getAsDouble(), 0.001);
  }

  private void bookmarkMadeOffline(LocalBook book) {
    // A bookmark with sync set to false is one the server has not received yet.
    Bookmark mine = new Bookmark().setId("mine").setBookId(book.getBookId()).setChapter("1장").setDate("2026-12-02 10:00:00").setSync(false);
    mine.setEbookNo(1);
    library.prefs.insertChapter(mine);
  }

  @Test
  public void withSyncOffTheViewerOpensAndLeavesOnLocalDataAlone() throws Exception {
    // Turns automatic sync off before the book opens.
    library.session.setReadingProgressAutoSync(false);
    LocalBook book = library.download(1);
    bookmarkMadeOffline(book);
    ActivityController<ViewerActivity> controller = library.open(book);
    ViewerActivity viewer = ViewerBook.read(controller.get(), 3);
    assertFalse(this.<Map<Long, ?>>account("bookmarks").containsKey(1L)); // nothing sent
    // The unsent bookmark stays in the local list of bookmarks still to be sent.
    assertEquals(1, library.prefs.findBookmarksByBook(1).size()); // still waiting to go up
    viewer.finish();
    controller.pause();
    // The viewer finished on the first of three pages, so the position stored on pause is 1/3.
    assertEquals(1 / 3.0, library.prefs.findSeriesById(1).getPosition(), 0.001);
  }

  @Test
  public void openingSendsWhatWasMadeOfflineAndTakesTheServersCopies() throws Exception {
    LocalBook book = library.download(1);
    Map<Long, Map<String, JsonObject>> bookmarks = account("bookmarks");
    Map<Long, Map<String, JsonObject>> annotations = account("annotations");
    Map<Long, JsonObject> states = account("readingStates");
    // The server starts with two bookmarks for book 1 and a reading state halfway through the
    // chapter.
    bookmarks.put(1L, new LinkedHashMap<>());
    for (String id : new String[] {"gone", "other"}) // made on another device
      bookmarks.get(1L).put(id, JsonParser.parseString("{'lngEBookNo':1,'strBookmarkID':'" + id + "','intChapterIndex':0,"
          + "'strChapterTitle':'1장','dblGlobalPosition':50.0,'dblLocalPosition':50.0,'strRegDate':'2026-12-01 10:00:00'}").getAsJsonObject());
    states.put(1L, JsonParser.parseString("{'lngEBookNo':1,'intChapterIndex':0,'dblLocalPosition':0.5,'dblGlobalPosition':0.5}").getAsJsonObject());

    // made here offline: a bookmark, a highlight, and the delete of "gone"
    bookmarkMadeOffline(book);
    // A highlight stored locally as not yet synced. The test later finds it under the uuid mark.
    library.prefs.deleteBookEntry(new Annotation2().setUuid("mark").setBookId(book.getBookId()).setEbookNo(1).setType("highlight")
        .setCfi("epubcfi(/6/2!/4/2,/1:0,/1:3)").setSelectedText("첫 번").setDate("2026-12-02 10:00:00").setSynced(false));
    // A deletion record for the server's bookmark gone, queued while offline.
    DeletedObject deleted = new DeletedObject().setObjectType("bookmark").setObjectId("gone").setDate("2026-12-02 10:00:00");
    deleted.setEbookNo(1);
    library.prefs.insertBookmark(deleted);

    ViewerActivity viewer = library.read(book, 3);
    // The server's position 0.5 is taken over the local one and shows page 2 of 3.
    assertEquals("2", ((TextView) viewer.findViewById(R.id.currentPageText)).getText().toString()); // the server's position
    // After opening, the server has dropped gone, kept other and received mine.
    assertEquals(Set.of("other", "mine"), bookmarks.get(1L).keySet());
    assertEquals(Set.of("mark"), annotations.get(1L).keySet());
    // The local list now matches the server: other is pulled and mine is kept.
    Set<String> local = ((java.util.List<?>) library.prefs.findChaptersByBook(1)).stream().map(b -> ((Bookmark) b).getId()).collect(Collectors.toSet());
    assertEquals(Set.of("other", "mine"), local);
    assertTrue(library.prefs.findBookmarksByBook(1).isEmpty()); // all synced now
    // Both the queue of unsent bookmarks and the deletion records are emptied once the sync
    // succeeds.
    assertTrue(library.prefs.findByIdAndName(1, "bookmark").isEmpty());
    assertEquals("첫 번", library.prefs.findBookByName("mark").getSelectedText());
    // The server's reading position is also stored locally.
    assertEquals(0.5, library.prefs.findSeriesById(1).getPosition(), 0.001);
  }

  /** A tap on the shown page; the page script answers the engine's hit test with what lies there. */
  private static void tap(ViewerActivity viewer, String hit) throws Exception {
    // The down event goes to the parent of the shown page, the view that receives touches for it.
    WebView page = shown(viewer.findViewById(R.id.pageContainer));
    View content = (View) page.getParent();
    long t = SystemClock.uptimeMillis();
    content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
    // Checks that the touch made the viewer ask the page for a hit test, and shows the script if
    // it did not.
    assertTrue(shadowOf(page).getLastEvaluatedJavascript(), shadowOf(page).getLastEvaluatedJavascript().contains("\"hitTest\""));
    // Answers that request with a hit on a link, plus the node fields the caller passes in.
    ViewerToolsTest.script(page, "{\"callbackName\":\"onHitTested\",\"hasLink\":true," + hit + "}");
    content.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 160, 200, 0));
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400)); // confirmed when no second tap follows
  }

  @Test
  public void anOutsideLinkOpensInTheBrowserBookLinksStayInTheViewerAndANoterefShowsItsFootnote() throws Exception {
    ViewerActivity viewer = library.read(library.download(1), 3);
    // An absolute https link leaves the viewer through an ACTION_VIEW intent.
    tap(viewer, "\"nodeName\":\"namo_href\",\"attributes\":{\"href\":\"https://example.com/\"}");
    Intent browser = shadowOf(viewer).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals("https://example.com/", browser.getDataString());

    // a link inside the book: the engine asks the page where the target lies and turns there
    tap(viewer, "\"nodeName\":\"namo_href\",\"attributes\":{\"href\":\"#n1\"}");
    WebView page = shown(viewer.findViewById(R.id.pageContainer));
    // For a fragment link the viewer asks the page which page holds the id n1.
    assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("\"fragments\":{\"nav_search\":[\"n1\"]}"));
    // The script answers that n1 is on page 2, then the page counts are answered so the counter
    // updates.
    ViewerToolsTest.script(page, "{\"callbackName\":\"onFragmentPagesCalculated\",\"pages\":{\"nav_search\":[2]}}");
    PageScript.answer(viewer.findViewById(R.id.pageContainer), 3);
    assertEquals("2", ((TextView) viewer.findViewById(R.id.currentPageText)).getText().toString());

    // a book file outside the reading order (the contents page) opens in the viewer's popup
    tap(viewer, "\"nodeName\":\"namo_href\",\"attributes\":{\"href\":\"nav.xhtml\"}");
    // A file that is in the book but outside the reading order starts no activity.
    assertNull(shadowOf(viewer).getNextStartedActivity());
    // It loads in a popup from an http address that ends with the file's path in the book.
    WebView file = shadowOf(library.app).getLatestPopupWindow().getContentView().findViewById(R.id.webView);
    assertTrue(file.getUrl(), file.getUrl().startsWith("http://") && file.getUrl().endsWith("/OEBPS/nav.xhtml"));

    // A noteref passes its target and its rectangle on the page as fractions of the page size.
    tap(viewer, "\"nodeName\":\"namo_noteref\",\"attributes\":{\"href\":\"#n1\"},\"rect\":{\"left\":0.4,\"top\":0.4,\"right\":0.5,\"bottom\":0.45}");
    // the note is read from the book in the background, then shown in a popup
    assertTrue(ServerTest.await(() -> shadowOf(library.app).getLatestPopupWindow() instanceof app.ui.popup.NotePopup));
    WebView note = shadowOf(library.app).getLatestPopupWindow().getContentView().findViewById(R.id.webView);
    // The note popup is loaded from a string, and that string holds the footnote text.
    assertTrue(shadowOf(note).getLastLoadDataWithBaseURL().data.contains("지은이의 각주"));
  }

  /** The shown page: the first page WebView of the reader's pager that has loaded a chapter. */
  private static WebView shown(View view) {
    // The parent is checked by simple class name, so a WebView inside any other container is
    // skipped.
    if (view instanceof WebView && ((WebView) view).getUrl() != null && view.getParent().getClass().getSimpleName().equals("EpubContentView")) return (WebView) view;
    // Depth-first over the children, returning the first match in child order.
    if (view instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        WebView found = shown(((ViewGroup) view).getChildAt(i));
        if (found != null) return found;
      }
    // Null when no page WebView has a URL yet.
    return null;
  }
}
