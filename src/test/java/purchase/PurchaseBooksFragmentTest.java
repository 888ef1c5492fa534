/*
 * Tests the purchased-books screen, opened the way Home's purchase button opens it. It covers
 * listing, search and clear, paging, the filter dialog, per-row downloads with pause, resume and
 * cancel, the review page after reading, the mobile-data refusal, a failed refresh and an expired
 * sign-in. Each test signs in, then reads settings and the local BookDatabase that the screen
 * writes download state into. Rows are read by laying out the RecyclerView by hand and collecting
 * its text, and the async work is waited for with await or by stepping the main looper.
 */
package purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialog.SingleButtonProgressDialog;
import app.session.BookDatabase;
import app.session.PreferenceStore;
import com.nortavia.arabook.R;
import com.nortavia.arabook.ServerTest;
import com.nortavia.arabook.ui.BookDetailActivityTest;
import com.nortavia.arabook.ui.ViewerActivity;
import com.nortavia.arabook.ui.content.ContentActivity;
import com.nortavia.arabook.ui.home.HomeActivity;
import com.nortavia.arabook.ui.home.LoginActivity;
import com.nortavia.arabook.ui.review.ReviewActivity;
import js.JsBridge;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.backend.BackendServer;

/** Purchased books, reached as Home's purchase button reaches it (ContentActivity mode 10002). */
public class PurchaseBooksFragmentTest extends ServerTest {
  /**
   * The app's settings, read after signIn so that tests can turn the network setting on or set a
   * token before the screen opens.
   */
  private PreferenceStore prefs;
  /**
   * The local book store on this test's app; it is queried to follow download status, file path
   * and the review flag.
   */
  private BookDatabase books;

  @Before
  public void openStore() {
    signIn();
    prefs = app.getSettings();
    // The local store's connection is static: open it on this test's app (an earlier test's app may hold it).
    ReflectionHelpers.setStaticField(BookDatabase.class, "dbHelper", null);
    books = new BookDatabase(app);
  }

  @After
  public void closeStore() {
    // Cleared again after the test so the static connection does not stay bound to this test's
    // app.
    ReflectionHelpers.setStaticField(BookDatabase.class, "dbHelper", null);
  }

  /**
   * Clicking Home's purchase button only records the intent it starts, so that intent is replayed
   * into a new ContentActivity.
   */
  private ContentActivity openPurchases() {
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    home.findViewById(R.id.purchaseButton).performClick();
    Intent intent = shadowOf(home).getNextStartedActivity();
    return Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
  }

  /**
   * measure(0, 0) asks for an unspecified size, and the layout gives the list a 1080 x 1920 area.
   * Without this step the RecyclerView has no laid-out children and no row text could be read.
   * With all set to false, a title can be missing that all=true finds, as the filter test shows.
   */
  private static List<String> rows(ContentActivity content, boolean all) {
    RecyclerView list = content.findViewById(R.id.list);
    list.measure(0, 0);
    list.layout(0, 0, 1080, 1920);
    return texts(list, new ArrayList<>(), all);
  }

  private static List<String> rows(ContentActivity content) {
    return rows(content, true);
  }

  @Test
  public void listsThePurchasedBooksSearchesAndClears() throws Exception {
    ContentActivity content = openPurchases();
    // The purchases load from the server after the screen opens, so a row title is awaited before
    // the rest is checked.
    assertTrue(await(() -> rows(content).contains("두 번째 책")));
    List<String> shown = rows(content);
    assertTrue(shown.contains("첫 번째 책") && shown.contains("장르: 만화"));
    // Only purchased books are listed: a book on the server that the account did not buy never
    // shows.
    assertTrue(!shown.contains("사지 않은 책"));
    // A row's button tapped after the list changed and before the next layout has no position: nothing happens.
    View first = row(content, "첫 번째 책");
    ((RecyclerView) content.findViewById(R.id.list)).getAdapter().notifyDataSetChanged();
    first.findViewById(R.id.review).performClick();

    TextView search = content.findViewById(R.id.search_input);
    // The search runs on the Enter key, not as the text changes, so the key press below is needed.
    search.setText("두 번째");
    search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    assertTrue(await(() -> !rows(content).contains("첫 번째 책")));
    assertTrue(rows(content).contains("두 번째 책"));

    content.findViewById(R.id.clear_button).performClick();
    assertTrue(await(() -> rows(content).contains("첫 번째 책")));
    // Clear restores the full list and also empties the search field.
    assertEquals("", search.getText().toString());
  }

  /** Load more: a list whose end is on screen asks for the next page while the last one came full (16 a page). */
  @Test
  public void theEndOfTheListLoadsTheNextPage() throws Exception {
    // Adds 17 purchased books (numbers 4 to 20). With the 2 already bought this makes 19, so the
    // first page of 16 is full and a second page of 3 is asked for.
    for (long no = 4; no <= 20; no++) {
      server.books.put(no, new BackendServer.Book(no, "책 " + no, "작가", 1, "소설", "2024-01-01T00:00:00"));
      server.account("reader@example.com").purchased.add(no);
    }
    ContentActivity content = openPurchases();
    RecyclerView list = content.findViewById(R.id.list);
    assertTrue(await(() -> list.getAdapter().getItemCount() == 16));
    // Laying the list out puts its end on screen, which triggers the next page load; the count is
    // expected to grow from 16 to 19.
    rows(content);
    assertTrue(await(() -> list.getAdapter().getItemCount() == 19));
  }

  @Test
  public void theFilterDialogsListChoiceShowsTheTitlesOfTheSameBooks() throws Exception {
    ContentActivity content = openPurchases();
    assertTrue(await(() -> rows(content).contains("첫 번째 책")));
    // Before the filter is applied, the reading with all false does not include the title, though
    // the full reading does.
    assertTrue(!rows(content, false).contains("첫 번째 책"));

    content.findViewById(R.id.emptyText).performClick();
    // The click opens the dialog through a fragment transaction, and running the looper commits it
    // so it can be found by tag.
    shadowOf(Looper.getMainLooper()).idle();
    Fragment purchases = content.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    FilterDialogFragment dialog = (FilterDialogFragment) purchases.getChildFragmentManager().findFragmentByTag(FilterDialogFragment.TAG_NAME);
    dialog.requireView().findViewById(R.id.option_purchased).performClick();
    assertTrue(dialog.requireView().findViewById(R.id.option_purchased).isSelected());
    dialog.requireView().findViewById(R.id.apply).performClick();
    assertTrue(await(() -> rows(content, false).containsAll(List.of("첫 번째 책", "두 번째 책"))));
    // Applying the choice also dismisses the dialog, which happens later, so its removal is
    // awaited.
    assertTrue(await(() -> !dialog.isAdded()));
  }

  /** The row that shows the title. */
  private static View row(ContentActivity content, String title) {
    RecyclerView list = content.findViewById(R.id.list);
    rows(content);
    for (int i = 0; i < list.getChildCount(); i++)
      if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.bookTitle)).getText().toString())) return list.getChildAt(i);
    return null;
  }

  /** Downloads the first book through its row and opens it; returns the viewer's intent. */
  Intent downloadAndOpenTheFirstBook(ContentActivity content) throws Exception {
    // Downloads are allowed only with the network setting on, so it is set before the tap.
    prefs.setSettingUseNetwork(true);
    assertTrue(await(() -> row(content, "첫 번째 책") != null));
    row(content, "첫 번째 책").findViewById(R.id.review).performClick();
    // The stored status reaches 3 when the download completes, and the file it points at must be
    // non-empty.
    assertTrue(await(() -> books.findSeriesById(1) != null && books.findSeriesById(1).getDownloadStatus() == 3));
    assertTrue(new File(books.findSeriesById(1).getFilePath()).length() > 0);
    // The row's own click listener is attached only after the download state is shown, so it is
    // awaited before the row is tapped.
    assertTrue(await(() -> row(content, "첫 번째 책").hasOnClickListeners()));
    row(content, "첫 번째 책").performClick();
    Intent viewer = shadowOf(content).getNextStartedActivity();
    assertEquals(ViewerActivity.class.getName(), viewer.getComponent().getClassName());
    // The viewer is opened with the stored book id as its ebook_id extra.
    assertEquals(books.findSeriesById(1).getBookId(), viewer.getStringExtra("ebook_id"));
    return viewer;
  }

  /**
   * Returns -1 when the book has no stored row, which is the case before any download and after a
   * cancel.
   */
  private int status(long ebookNo) {
    return books.findSeriesById(ebookNo) == null ? -1 : books.findSeriesById(ebookNo).getDownloadStatus();
  }

  /** Runs the main looper a task at a time until the book's stored status is the wanted one (the download's own replies wait). */
  private boolean stepUntil(long ebookNo, int wanted) throws InterruptedException {
    // Looper tasks are run one at a time so the loop can stop at an intermediate status, such as 1
    // while the download is still running, instead of letting it finish. When the looper is idle
    // it sleeps 10 ms so that background replies can post. With 1500 rounds, the sleeping alone is
    // capped at about 15 seconds.
    for (int i = 0; i < 1500 && status(ebookNo) != wanted; i++)
      if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(10);
      else shadowOf(Looper.getMainLooper()).runOneTask();
    return status(ebookNo) == wanted;
  }

  /** A row's running download pauses, resumes to the end, and a paused one is cancelled and forgotten. */
  @Test
  public void aRowsDownloadPausesResumesAndCancels() throws Exception {
    prefs.setSettingUseNetwork(true);
    ContentActivity content = openPurchases();
    for (long no = 1; no <= 2; no++) {
      String title = no == 1 ? "첫 번째 책" : "두 번째 책";
      assertTrue(await(() -> row(content, title) != null));
      row(content, title).findViewById(R.id.review).performClick();
      // Status 1 is reached while the download is under way, and the pause button is pressed
      // before it can complete.
      assertTrue(stepUntil(no, 1));
      row(content, title).findViewById(R.id.remove).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      // After the pause, and after the looper has run, the stored status is 2 and the row shows
      // its pause state.
      assertEquals(2, status(no));
      assertEquals(View.VISIBLE, row(content, title).findViewById(R.id.statePause).getVisibility());
    }
    // The first book's paused download is resumed and must run to completion, status 3, with a
    // non-empty file.
    row(content, "첫 번째 책").findViewById(R.id.read).performClick();
    assertTrue(await(() -> status(1) == 3));
    assertTrue(new File(books.findSeriesById(1).getFilePath()).length() > 0);
    // The second book's paused download is cancelled: its stored row is removed, so status gives
    // -1, and the row returns to its idle state.
    row(content, "두 번째 책").findViewById(R.id.addToLibrary).performClick();
    assertEquals(-1, status(2));
    assertEquals(View.VISIBLE, row(content, "두 번째 책").findViewById(R.id.stateIdle).getVisibility());
  }

  /** Leaving the viewer past 70% asks for a review; its exit button is remembered for the book. */
  @Test
  public void aReviewIsAskedAfterReadingAndItsExitIsRemembered() throws Exception {
    ContentActivity content = openPurchases();
    Intent viewer = downloadAndOpenTheFirstBook(content);
    // This result imitates the viewer closing at a reading position of 0.75, which is past the 70%
    // in the test's description, so a review should be asked for.
    Intent exit = new Intent().putExtra("viewer_key", "exit_viewer").putExtra("ebook_id", viewer.getStringExtra("ebook_id"))
        .putExtra("ebook_no", 1L).putExtra("ebook_reading_position", 0.75f);
    shadowOf(content).receiveResult(viewer, Activity.RESULT_OK, exit);
    Intent review = shadowOf(content).getNextStartedActivity();
    assertEquals(ReviewActivity.class.getName(), review.getComponent().getClassName());

    ReviewActivity page = Robolectric.buildActivity(ReviewActivity.class, review).setup().get();
    WebView web = page.findViewById(R.id.web_view);
    // The review page URL carries book number 1, device code 3 and a one-time token of 32
    // lowercase hex digits.
    assertTrue(shadowOf(web).getLastLoadedUrl().matches(".*/viewer/reviewIndex\\?lngEbookSeq=1&intDeviceCode=3&otToken=[0-9a-f]{32}"));
    assertTrue(shadowOf(web).getJavascriptInterface("Android") instanceof JsBridge);
    page.findViewById(R.id.btn_exit_review).performClick();
    assertTrue(page.isFinishing());
    Intent result = shadowOf(page).getResultIntent();
    assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    // The exit button finishes the page with RESULT_OK, the review_key exit_review and the same
    // ebook_id.
    assertEquals("exit_review", result.getStringExtra("review_key"));
    assertEquals(viewer.getStringExtra("ebook_id"), result.getStringExtra("ebook_id"));

    shadowOf(content).receiveResult(review, Activity.RESULT_OK, result);
    // Handing the review's exit result back to the screen stores the review as disabled for this
    // book.
    assertTrue(books.findSeriesById(1).isDisabledReview());
    row(content, "첫 번째 책").performClick(); // a result reaches the fragment once per start
    // The book is opened again and the viewer returns at 0.9. No review activity follows, because
    // the stored flag now suppresses it.
    shadowOf(content).receiveResult(shadowOf(content).getNextStartedActivity(), Activity.RESULT_OK, exit.putExtra("ebook_reading_position", 0.9f));
    assertNull(shadowOf(content).getNextStartedActivity());
  }

  @Test
  public void onMobileDataTheWifiOnlyRuleRefusesTheDownload() throws Exception {
    // The connection is switched to mobile data before the screen opens, so the wifi-only rule
    // applies to the download.
    BookDetailActivityTest.onMobileData();
    ContentActivity content = openPurchases();
    assertTrue(await(() -> row(content, "첫 번째 책") != null));
    row(content, "첫 번째 책").findViewById(R.id.review).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Fragment purchases = content.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    View dialog = purchases.getChildFragmentManager().findFragmentByTag(SingleButtonProgressDialog.TAG).requireView();
    // The refusal appears as a single-button progress dialog with the SCT9804 text, and no book
    // row is stored.
    assertEquals(content.getString(R.string.SCT9804), ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString());
    assertNull(books.findSeriesById(1));
  }

  @Test
  public void aFailedRefreshKeepsTheListAndSaysSo() throws Exception {
    ContentActivity content = openPurchases();
    assertTrue(await(() -> rows(content).contains("첫 번째 책")));
    // The server is stopped after the first load, so the list is already filled when the refresh
    // fails.
    server.stop();
    SwipeRefreshLayout refresh = content.findViewById(R.id.refreshLayout);
    refresh.setRefreshing(true);
    ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
    assertTrue(await(() -> !refresh.isRefreshing()));
    // The failure ends the spinner, shows the SCT9915 toast and leaves the rows already loaded on
    // screen.
    assertEquals(content.getString(R.string.SCT9915), ShadowToast.getTextOfLatestToast());
    assertTrue(rows(content).contains("첫 번째 책"));
  }

  @Test
  public void anExpiredSignInLeadsToLogin() throws Exception {
    // A token the server does not accept is stored before the screen opens.
    prefs.setPlMobileToken("expired");
    ContentActivity content = openPurchases();
    assertTrue(await(() -> shadowOf(content).peekNextStartedActivity() != null));
    assertEquals(LoginActivity.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
    // The purchases screen finishes itself as it starts LoginActivity.
    assertTrue(content.isFinishing());
  }
}
