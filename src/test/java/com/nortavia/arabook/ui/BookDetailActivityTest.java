package com.nortavia.arabook.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.dialog.SingleButtonProgressDialog;
import app.session.BookDatabase;
import app.session.PreferenceStore;
import com.nortavia.arabook.R;
import com.nortavia.arabook.ServerTest;
import com.nortavia.arabook.ui.content.ContentActivity;
import com.nortavia.arabook.ui.home.HomeActivity;
import com.nortavia.arabook.ui.home.LoginActivity;
import com.nortavia.arabook.ui.review.ReviewActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


/** Book detail, reached as the web list's arabook://viewEBook link reaches it. */
public class BookDetailActivityTest extends ServerTest {
  private PreferenceStore prefs;
  private BookDatabase books;

  @Before
  public void openStore() {
    signIn();
    prefs = app.getSettings();
    // The local store's connection is static: open it on this test's app (an earlier test's app may hold it).
    ReflectionHelpers.setStaticField(BookDatabase.class, "dbHelper", null);
    // Built after the reset, so its static helper belongs to this test's application and files.
    books = new BookDatabase(app);
  }

  @After
  public void closeStore() {
    // Cleared again afterwards, so the next test, running on a new application, does not inherit
    // this connection.
    ReflectionHelpers.setStaticField(BookDatabase.class, "dbHelper", null);
  }

  private BookDetailActivity openFromWebList(long ebookNo) {
    // setup() creates, starts and resumes the activity and makes it visible before it is returned.
    return Robolectric.buildActivity(BookDetailActivity.class, fromWebList(ebookNo)).setup().get();
  }

  private Intent fromWebList(long ebookNo) {
    return viewEBook(webList(), ebookNo);
  }

  private static ContentActivity webList() {
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    // The click makes Home start ContentActivity; the intent it fired is then used to build that
    // activity, as the system would.
    home.findViewById(R.id.hotNewButton).performClick();
    return Robolectric.buildActivity(ContentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
  }

  private static Intent viewEBook(ContentActivity content, long ebookNo) {
    WebView web = content.findViewById(R.id.webView);
    // The link goes through the same client the page's WebView uses for a tapped link. Whatever
    // activity the app then starts (the detail, or the viewer for a downloaded book) comes back as
    // its intent.
    shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "arabook://viewEBook?" + ebookNo);
    return shadowOf(content).getNextStartedActivity();
  }

  /** A device's mobile network as the framework names it (the test host's default has no name). */
  public static void onMobileData() {
    // A connected, available TYPE_MOBILE network, so the app's wifi-only check sees a mobile link.
    NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
    // The field behind getTypeName, so any caller reading the name gets MOBILE.
    ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(mobile);
  }

  private static boolean shown(BookDetailActivity detail, int panel) {
    return detail.findViewById(panel).getVisibility() == View.VISIBLE;
  }

  @Test
  public void showsTheBookThenDownloadsReadsAndDeletesIt() throws Exception {
    // The network setting is turned on here. The mobile-data test leaves it untouched and expects
    // the refusal.
    prefs.setSettingUseNetwork(true);
    // Book 2's detail is opened first and kept, so the test can later show that downloading book 1
    // leaves another open screen unchanged.
    BookDetailActivity other = openFromWebList(2);
    BookDetailActivity detail = openFromWebList(1);
    TextView title = detail.findViewById(R.id.tvTitle);
    // The title comes from the server's reply on another thread, hence the poll rather than a
    // direct check.
    assertTrue(await(() -> "첫 번째 책".equals(title.getText().toString())));
    assertEquals("저자: 김작가", ((TextView) detail.findViewById(R.id.tvAuthor)).getText().toString());
    assertEquals("장르: 소설", ((TextView) detail.findViewById(R.id.tvDetail)).getText().toString());
    assertTrue(shown(detail, R.id.layoutNotDownloaded));

    detail.findViewById(R.id.btnStartDownload).performClick();
    assertTrue(await(() -> shown(detail, R.id.layoutComplete)));
    // Once the download completes, only the complete panel shows; the not-downloaded and readable
    // panels are hidden.
    assertTrue(!shown(detail, R.id.layoutNotDownloaded) && !shown(detail, R.id.layoutReadable));
    // another book's detail left open stays as it was
    assertTrue(shown(other, R.id.layoutNotDownloaded) && !shown(other, R.id.layoutComplete));
    // The stored row gives the file's path; a non-empty file shows that bytes were written, not
    // just a row.
    File file = new File(books.findSeriesById(1).getFilePath());
    assertTrue(file.length() > 0);

    detail.findViewById(R.id.btnRead).performClick();
    Intent viewer = shadowOf(detail).getNextStartedActivity();
    assertEquals(ViewerActivity.class.getName(), viewer.getComponent().getClassName());
    // The viewer is keyed by the stored row's book id rather than by the number in the link.
    assertEquals(books.findSeriesById(1).getBookId(), viewer.getStringExtra("ebook_id"));

    detail.findViewById(R.id.btnDelete).performClick();
    assertTrue(shown(detail, R.id.layoutNotDownloaded) && !shown(detail, R.id.layoutComplete));
    assertNull(books.findSeriesById(1));
    // Delete is checked without waiting: the panel, the row and the file are all gone as soon as
    // the click returns.
    assertTrue(!file.exists());
  }

  /** From the detail and from the web list, leaving the viewer past 70% asks for a review until its exit is stored. */
  @Test
  public void aReviewIsAskedAfterReadingUntilItsExitIsStored() throws Exception {
    prefs.setSettingUseNetwork(true);
    ContentActivity content = webList();
    BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, viewEBook(content, 1)).setup().get();
    assertTrue(await(() -> shown(detail, R.id.layoutNotDownloaded)));
    detail.findViewById(R.id.btnStartDownload).performClick();
    assertTrue(await(() -> shown(detail, R.id.layoutComplete)));
    detail.findViewById(R.id.btnRead).performClick();
    Intent viewer = shadowOf(detail).getNextStartedActivity();
    // exit is what the viewer returns when closed three quarters of the way through; reviewed is
    // what ReviewActivity returns once the reader leaves it. Each carries book number 1.
    Intent exit = new Intent().putExtra("viewer_key", "exit_viewer").putExtra("ebook_no", 1L).putExtra("ebook_reading_position", 0.75f);
    Intent reviewed = new Intent().putExtra("review_key", "exit_review").putExtra("ebook_no", 1L);
    // receiveResult delivers the result to the detail as if the viewer had just finished; the
    // detail answers by starting ReviewActivity.
    shadowOf(detail).receiveResult(viewer, Activity.RESULT_OK, exit);
    Intent review = shadowOf(detail).getNextStartedActivity();
    assertEquals(ReviewActivity.class.getName(), review.getComponent().getClassName());
    ReviewActivity page = Robolectric.buildActivity(ReviewActivity.class, review).setup().get();
    WebView reviewWeb = page.findViewById(R.id.web_view);
    String reviewUrl = shadowOf(reviewWeb).getLastLoadedUrl();
    // A URL outside the review page must leave for ACTION_VIEW, while the review WebView keeps the
    // URL it loaded.
    shadowOf(reviewWeb).getWebViewClient().shouldOverrideUrlLoading(reviewWeb, "https://example.org/");
    // an outside link opens in the browser, not in the view that carries the bridge
    assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
    assertEquals(reviewUrl, shadowOf(reviewWeb).getLastLoadedUrl());
    // Delivering the reviewed result stores the row's review flag; after that, the same exit
    // result starts nothing.
    shadowOf(detail).receiveResult(review, Activity.RESULT_OK, reviewed);
    assertTrue(books.findSeriesById(1).isDisabledReview());
    detail.findViewById(R.id.btnRead).performClick();
    shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK, exit);
    assertNull(shadowOf(detail).getNextStartedActivity());

    // deleteByIdAndNo(1, 0) runs before the second round, in which the path through the web list
    // must ask for a review again and then store the flag in the same way.
    books.deleteByIdAndNo(1, 0);
    viewer = viewEBook(content, 1); // downloaded, the web list's link opens it
    assertEquals(ViewerActivity.class.getName(), viewer.getComponent().getClassName());
    shadowOf(content).receiveResult(viewer, Activity.RESULT_OK, exit);
    review = shadowOf(content).getNextStartedActivity();
    assertEquals(ReviewActivity.class.getName(), review.getComponent().getClassName());
    shadowOf(content).receiveResult(review, Activity.RESULT_OK, reviewed);
    assertTrue(books.findSeriesById(1).isDisabledReview());
    // viewEBook hands back the viewer intent here; feeding it back with the exit result must start
    // nothing, since the flag is stored.
    shadowOf(content).receiveResult(viewEBook(content, 1), Activity.RESULT_OK, exit);
    assertNull(shadowOf(content).getNextStartedActivity());
  }

  @Test
  public void aBookNotPurchasedIsNotShownAndOffersNoDownload() throws Exception {
    prefs.setSettingUseNetwork(true);
    BookDetailActivity detail = openFromWebList(3);
    // The failure only shows as a toast once the server's reply arrives, so the latest toast text
    // is polled.
    assertTrue(await(() -> detail.getString(R.string.msgLoadFailed).equals(ShadowToast.getTextOfLatestToast())));
    assertEquals("", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
    // None of the four download-state panels may show for a book the detail could not load.
    for (int panel : new int[] {R.id.layoutNotDownloaded, R.id.layoutReadable, R.id.layoutDownloading, R.id.layoutComplete})
      assertTrue(!shown(detail, panel));
  }

  @Test
  public void onMobileDataTheWifiOnlyRuleRefusesTheDownload() throws Exception {
    // Set before the detail opens, so the active network is already mobile when the download is
    // asked for.
    onMobileData();
    BookDetailActivity detail = openFromWebList(1);
    assertTrue(await(() -> shown(detail, R.id.layoutNotDownloaded)));
    detail.findViewById(R.id.btnStartDownload).performClick();
    // The dialog arrives through a fragment transaction; idling the main looper commits it so
    // findFragmentByTag can see it.
    shadowOf(Looper.getMainLooper()).idle();
    View dialog = detail.getSupportFragmentManager().findFragmentByTag(SingleButtonProgressDialog.TAG).requireView();
    assertEquals(detail.getString(R.string.msgNotWifi), ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString());
    assertNull(books.findSeriesById(1));
  }

  @Test
  public void anExpiredSignInLeadsToLogin() throws Exception {
    // The link intent is made while the token is valid; the token is swapped only afterwards, so
    // only the detail's own request meets the expired one.
    Intent intent = fromWebList(1);
    prefs.setPlMobileToken("expired");
    BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
    // peek leaves the started intent in place, so the next line can still take it with
    // getNextStartedActivity.
    assertTrue(await(() -> shadowOf(detail).peekNextStartedActivity() != null));
    assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
  }
}
