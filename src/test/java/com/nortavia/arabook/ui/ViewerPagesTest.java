/*
 * Tests reading a downloaded three-page book in the viewer, driving it the way a reader would.
 * Each test gets a fresh ViewerBook in setUp and stops it in tearDown. A test downloads book 1 and
 * opens it, then acts through taps, the seek bar and the screens the viewer starts for a result.
 * It checks the result through the page counter, the local prefs store and the server's bookmark
 * map. After each action that changes the pages, PageScript.answer must run on the page container
 * so that the page counts and position arrive.
 */
package com.nortavia.arabook.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.MessageDialog2;

import app.model.Bookmark;
import app.model.LocalBook;
import com.mitabex.epub.PageScript;
import com.mitabex.viewer.ui.viewer.ExpandLayout;
import com.nortavia.arabook.R;
import com.nortavia.arabook.ServerTest;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Reading a downloaded book of three pages: the saved position, the menus, turning pages, the seek bar, the
 * table of contents, bookmarks, and the text restyled after the settings screen. The page script's answers come
 * from PageScript (the host runs no JavaScript).
 */
@RunWith(com.nortavia.arabook.AppTestRunner.class)
@Config(shadows = WebViewFrame.class)
public class ViewerPagesTest {
  /**
   * A fresh helper for each test. It holds the local prefs store, the server, the application and
   * the session that the assertions read.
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

  /**
   * Describes the position in one string so a single assertEquals checks the counter and the seek
   * bar together.
   */
  private static String page(ViewerActivity viewer) {
    SeekBar bar = viewer.findViewById(R.id.pageSeekBar);
    // The current-page text is followed directly by the total text, then progress/max. The seek
    // bar is zero-based, so page 3 of 3 reads "at 2/2" and page 1 of 3 reads "at 0/2".
    return ((TextView) viewer.findViewById(R.id.currentPageText)).getText() + "" + ((TextView) viewer.findViewById(R.id.totalPageText)).getText()
        + " at " + bar.getProgress() + "/" + bar.getMax();
  }

  /** A finger tap on the page at x; the page script answers the hit test and the pages it changes. */
  private static void tap(ViewerActivity viewer, float x) {
    // The pager is taken as the container's first child, and the touch goes straight to it.
    View container = viewer.findViewById(R.id.pageContainer);
    View pager = ((ViewGroup) container).getChildAt(0);
    long t = SystemClock.uptimeMillis();
    pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
    // The hit test is answered between down and up, for a book of 3 pages.
    PageScript.answer(container, 3);
    pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 200, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700)); // past the double-tap wait and the page slide
    pager.computeScroll(); // the slide ends on the next frame, which the host never draws
    // After the slide, the script answers again so the counter and seek bar show the new page.
    PageScript.answer(container, 3);
  }

  /** The screen started for a result, run until it finishes, and its result handed back to the viewer. */
  private static <T extends android.app.Activity> void pick(ViewerActivity viewer, Class<T> screen, int list, int row) {
    // Takes the intent the viewer started for a result. It must be called after the click that
    // starts the screen and before any other start.
    ShadowActivity.IntentForResult started = shadowOf(viewer).getNextStartedActivityForResult();
    T activity = Robolectric.buildActivity(screen, started.intent).setup().get();
    RecyclerView rows = activity.findViewById(list);
    // A RecyclerView creates no child views until it is measured and laid out, so without these
    // two calls getChildAt(row) would return null.
    rows.measure(0, 0);
    rows.layout(0, 0, 320, 400);
    rows.getChildAt(row).performClick();
    assertTrue(activity.isFinishing());
    // Hands the screen's own result code and data back to the viewer, as if the system returned
    // them.
    shadowOf(viewer).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    // The viewer reloads for the chosen target, so the page script answers with 3 pages again.
    PageScript.answer(viewer.findViewById(R.id.pageContainer), 3);
  }

  @Test
  public void theBookOpensAtTheSavedPositionAndACentreTapTogglesTheMenus() throws Exception {
    LocalBook book = library.download(1);
    // Saves a reading position 0.9 of the way into chapter 0 and marks the book opened. With 3
    // pages this lands on the third page.
    library.prefs.updateSeries(new LocalBook().setBookId(book.getBookId()).setChapterIndex(0).setPositionInChapter(0.9).setOpened(true));
    ViewerActivity viewer = library.read(book, 3);
    assertEquals("3 / 3 at 2/2", page(viewer));

    ExpandLayout top = viewer.findViewById(R.id.topPanel);
    ExpandLayout bottom = viewer.findViewById(R.id.bottomPanel);
    // The top panel starts out expanded when the book opens.
    assertTrue(top.isExpanded());
    // x 160 is the middle of the page, so each tap only shows or hides both panels.
    tap(viewer, 160);
    assertFalse(top.isExpanded() || bottom.isExpanded());
    tap(viewer, 160);
    assertTrue(top.isExpanded() && bottom.isExpanded());
    assertEquals("3 / 3 at 2/2", page(viewer)); // a centre tap turns no page
  }

  @Test
  public void edgeTapsTurnPagesAndTheSeekBarJumps() throws Exception {
    ViewerActivity viewer = library.read(library.download(1), 3);
    assertEquals("1 / 3 at 0/2", page(viewer));
    // A tap at x 310 is on the right edge and turns forward; x 10 is on the left edge and turns
    // back.
    tap(viewer, 310);
    assertEquals("2 / 3 at 1/2", page(viewer));
    tap(viewer, 10);
    assertEquals("1 / 3 at 0/2", page(viewer));
    // A back tap on the first page turns nothing and shows a toast instead.
    tap(viewer, 10);
    assertEquals("첫 페이지입니다.", ShadowToast.getTextOfLatestToast());

    SeekBar bar = viewer.findViewById(R.id.pageSeekBar);
    bar.setProgress(2);
    // setProgress alone moves nothing. The jump happens in the listener's onStopTrackingTouch,
    // which is called here directly because no finger lifts off.
    shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    // Progress 2 is the third page. The script answers for it before the counter is read.
    PageScript.answer(viewer.findViewById(R.id.pageContainer), 3);
    assertEquals("3 / 3 at 2/2", page(viewer));
    // A forward tap on the last page likewise only shows a toast.
    tap(viewer, 310);
    assertEquals("마지막 페이지입니다.", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void theTableOfContentsListsTheChaptersAndJumpsToOne() throws Exception {
    ViewerActivity viewer = library.read(library.download(1), 3);
    tap(viewer, 310);
    tap(viewer, 310);
    assertEquals("3 / 3 at 2/2", page(viewer));
    viewer.findViewById(R.id.tocButton).performClick();
    // The table-of-contents screen is only peeked at here so that pick can take the same intent
    // next.
    Intent toc = shadowOf(viewer).peekNextStartedActivityForResult().intent;
    assertEquals("첫 번째 책", toc.getStringExtra("toc_book_title"));
    // Book 1 has one chapter, so the map holds a single entry keyed 1.
    assertEquals("{1=1장}", toc.getSerializableExtra("toc_array").toString());
    // Choosing row 0, the first chapter, returns to page 1 from page 3.
    pick(viewer, ViewerTocActivity.class, R.id.tocList, 0);
    assertEquals("1 / 3 at 0/2", page(viewer));
  }

  @Test
  public void aBookmarkIsAddedListedJumpedToAndRemoved() throws Exception {
    ViewerActivity viewer = library.read(library.download(1), 3);
    CheckBox mark = viewer.findViewById(R.id.bookmarkCheck);
    View icon = viewer.findViewById(R.id.bookmarkIcon);
    // The bookmark is made on page 2.
    tap(viewer, 310);
    mark.performClick();
    List<Bookmark> marks = library.prefs.findChaptersByBook(1);
    assertEquals(1, marks.size());
    // Page 2 of 3 stored as a percentage of the whole book: 2 / 3 × 100 ≈ 66.7, checked to within
    // 0.1.
    assertEquals(2, marks.get(0).getPage());
    assertEquals("1장", marks.get(0).getChapter());
    assertEquals(66.7f, marks.get(0).getTotalPer(), 0.1f);
    assertEquals(View.VISIBLE, icon.getVisibility());
    // The upload runs in the background, so the test polls until the server's map holds book 1.
    assertTrue(ServerTest.await(() -> serverBookmarks().containsKey(1L)));

    // Back on page 1 the box and icon reflect that page, which has no bookmark.
    tap(viewer, 10);
    assertFalse(mark.isChecked());
    assertEquals(View.GONE, icon.getVisibility());
    viewer.findViewById(R.id.bookmarkListButton).performClick();
    pick(viewer, ViewerBookmarkActivity.class, R.id.recycler_bookmarks, 0);
    // Choosing the only row in the bookmark list returns to page 2, and the box and icon show it
    // is marked again.
    assertEquals("2 / 3 at 1/2", page(viewer));
    assertTrue(mark.isChecked());
    assertEquals(View.VISIBLE, icon.getVisibility());

    mark.performClick();
    // Unchecking removes the bookmark locally first, and the server copy is then awaited empty.
    assertTrue(library.prefs.findChaptersByBook(1).isEmpty());
    assertEquals(View.GONE, icon.getVisibility());
    assertTrue(ServerTest.await(() -> serverBookmarks().get(1L).isEmpty()));
  }

  @Test
  public void theBookmarkBoxWaitsForThePagesAndARemovalOfflineIsQueuedForTheNextSync() throws Exception {
    // Opened without answering the page script, so no pages are counted yet.
    ViewerActivity viewer = library.open(library.download(1)).get();
    CheckBox mark = viewer.findViewById(R.id.bookmarkCheck);
    // A click before the pages are counted is undone, shows the loading toast and stores nothing.
    mark.performClick();
    assertFalse(mark.isChecked());
    assertEquals("페이지를 불러오는 중입니다.", ShadowToast.getTextOfLatestToast());
    assertTrue(library.prefs.findChaptersByBook(1).isEmpty());

    // Answers the script with 3 pages, after which the box works.
    ViewerBook.read(viewer, 3);
    mark.performClick();
    assertTrue(ServerTest.await(() -> serverBookmarks().containsKey(1L)));
    ConnectivityManager network = (ConnectivityManager) library.app.getSystemService(Context.CONNECTIVITY_SERVICE);
    // With no active network, the next removal cannot reach the server.
    shadowOf(network).setDefaultNetworkActive(false);
    mark.performClick();
    assertTrue(library.prefs.findChaptersByBook(1).isEmpty());
    // The removal stays queued locally as a deletion record of type bookmark for book 1. The
    // server still holds the one bookmark.
    assertEquals(1, library.prefs.findByIdAndName(1, "bookmark").size());
    assertEquals(1, serverBookmarks().get(1L).size());
  }

  @Test
  public void theBookmarkListDeletesARowAfterConfirming() throws Exception {
    ViewerActivity viewer = library.read(library.download(1), 3);
    viewer.findViewById(R.id.bookmarkCheck).performClick();
    assertTrue(ServerTest.await(() -> serverBookmarks().containsKey(1L)));
    viewer.findViewById(R.id.bookmarkListButton).performClick();
    // Opens the bookmark list by hand instead of through pick, because this test finishes it by
    // deleting a row, not by choosing one.
    ViewerBookmarkActivity list = Robolectric.buildActivity(ViewerBookmarkActivity.class, shadowOf(viewer).getNextStartedActivityForResult().intent).setup().get();
    RecyclerView rows = list.findViewById(R.id.recycler_bookmarks);
    rows.measure(0, 0);
    rows.layout(0, 0, 320, 400);
    // With a single row, the first delete button found is that row's.
    rows.findViewById(R.id.btn_bookmark_delete).performClick();
    // Runs the main looper so the confirmation dialog fragment is committed and can be found by
    // its tag.
    shadowOf(Looper.getMainLooper()).idle();
    DialogFragment confirm = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag(MessageDialog2.TAG);
    // Only after the positive button is the bookmark removed. The empty-list view then shows and
    // the server copy empties.
    confirm.getDialog().findViewById(R.id.positiveButton).performClick();
    assertTrue(library.prefs.findChaptersByBook(1).isEmpty());
    assertEquals(View.VISIBLE, list.findViewById(R.id.layout_empty).getVisibility());
    assertTrue(ServerTest.await(() -> serverBookmarks().get(1L).isEmpty()));
  }

  /**
   * Reads the account's private bookmarks field by reflection. It maps a book number to that
   * book's bookmarks keyed by id.
   */
  private java.util.Map<Long, java.util.Map<String, ?>> serverBookmarks() {
    return org.robolectric.util.ReflectionHelpers.getField(library.server.account("reader@example.com"), "bookmarks");
  }

  @Test
  public void aLargerFontFromTheSettingsScreenRestylesThePagesAndCountsThemAgain() throws Exception {
    ViewerActivity viewer = library.read(library.download(1), 3);
    // Moves to page 2 first, so the restyle must keep the reader's place.
    tap(viewer, 310);
    viewer.findViewById(R.id.settingButton).performClick();
    ShadowActivity.IntentForResult started = shadowOf(viewer).getNextStartedActivityForResult();
    ViewerSettingActivity settings = Robolectric.buildActivity(ViewerSettingActivity.class, started.intent).setup().get();
    // One step up in font size, then back, which finishes the settings screen with its result.
    settings.findViewById(R.id.btn_font_size_up).performClick();
    settings.findViewById(R.id.btn_back).performClick();
    shadowOf(viewer).receiveResult(started.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
    View container = viewer.findViewById(R.id.pageContainer);
    assertTrue(ServerTest.await(() -> { // the script lays the larger text out on five pages
      // The answer is repeated on each poll because the restyle arrives asynchronously; answering
      // once could come before the viewer asks.
      PageScript.answer(container, 5);
      return page(viewer).equals("3 / 5 at 2/4"); // still 60% into the chapter
    }));
  }
}
