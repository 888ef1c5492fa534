package com.nortavia.arabook.ui;

import static com.nortavia.arabook.ServerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import app.util.ServerUrls;
import com.nortavia.arabook.AppTestRunner;
import com.nortavia.arabook.R;
import com.nortavia.arabook.ui.content.ContentActivity;
import com.nortavia.arabook.ui.home.HomeActivity;
import com.nortavia.arabook.ui.home.LoginActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.backend.BackendServer;

/** Book detail, reached as the web list's arabook://viewEBook link reaches it. */
@RunWith(AppTestRunner.class)
public class BookDetailActivityTest {
  private BackendServer server;
  private PreferenceStore prefs;
  private BookDatabase books;

  @Before
  public void signIn() throws Exception {
    server = new BackendServer(0);
    server.start();
    ServerUrls.webScheme = "http";
    ServerUrls.webHostDefault = "127.0.0.1:" + server.getPort();
    prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
    prefs.setPlMobileToken(server.signIn("reader@example.com"));
    prefs.setLoggedIn(true);
    // The local store's connection is static: open it on this test's app (an earlier test's app may hold it).
    ReflectionHelpers.setStaticField(BookDatabase.class, "dbHelper", null);
    books = new BookDatabase(RuntimeEnvironment.getApplication());
  }

  @After
  public void stopServer() {
    server.stop();
    ReflectionHelpers.setStaticField(BookDatabase.class, "dbHelper", null);
  }

  private BookDetailActivity openFromWebList(long ebookNo) {
    return Robolectric.buildActivity(BookDetailActivity.class, fromWebList(ebookNo)).setup().get();
  }

  private Intent fromWebList(long ebookNo) {
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    home.findViewById(R.id.hotNewButton).performClick();
    ContentActivity content = Robolectric.buildActivity(ContentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    WebView web = content.findViewById(R.id.webView);
    shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "arabook://viewEBook?" + ebookNo);
    return shadowOf(content).getNextStartedActivity();
  }

  /** A device's mobile network as the framework names it (the test host's default has no name). */
  public static void onMobileData() {
    NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
    ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(mobile);
  }

  private static boolean shown(BookDetailActivity detail, int panel) {
    return detail.findViewById(panel).getVisibility() == View.VISIBLE;
  }

  @Test
  public void showsTheBookThenDownloadsReadsAndDeletesIt() throws Exception {
    prefs.setSettingUseNetwork(true);
    BookDetailActivity detail = openFromWebList(1);
    TextView title = detail.findViewById(R.id.tvTitle);
    assertTrue(await(() -> "첫 번째 책".equals(title.getText().toString())));
    assertEquals("저자: 김작가", ((TextView) detail.findViewById(R.id.tvAuthor)).getText().toString());
    assertTrue(shown(detail, R.id.layoutNotDownloaded));

    detail.findViewById(R.id.btnStartDownload).performClick();
    assertTrue(await(() -> shown(detail, R.id.layoutComplete)));
    assertTrue(!shown(detail, R.id.layoutNotDownloaded) && !shown(detail, R.id.layoutReadable));
    File file = new File(books.findSeriesById(1).getFilePath());
    assertTrue(file.length() > 0);

    detail.findViewById(R.id.btnRead).performClick();
    Intent viewer = shadowOf(detail).getNextStartedActivity();
    assertEquals(ViewerActivity.class.getName(), viewer.getComponent().getClassName());
    assertEquals(books.findSeriesById(1).getBookId(), viewer.getStringExtra("ebook_id"));

    detail.findViewById(R.id.btnDelete).performClick();
    assertTrue(shown(detail, R.id.layoutNotDownloaded) && !shown(detail, R.id.layoutComplete));
    assertNull(books.findSeriesById(1));
    assertTrue(!file.exists());
  }

  @Test
  public void aBookNotPurchasedIsNotShownAndOffersNoDownload() throws Exception {
    prefs.setSettingUseNetwork(true);
    BookDetailActivity detail = openFromWebList(3);
    assertTrue(await(() -> detail.getString(R.string.msgLoadFailed).equals(ShadowToast.getTextOfLatestToast())));
    assertEquals("", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
    for (int panel : new int[] {R.id.layoutNotDownloaded, R.id.layoutReadable, R.id.layoutDownloading, R.id.layoutComplete})
      assertTrue(!shown(detail, panel));
  }

  @Test
  public void onMobileDataTheWifiOnlyRuleRefusesTheDownload() throws Exception {
    onMobileData();
    BookDetailActivity detail = openFromWebList(1);
    assertTrue(await(() -> shown(detail, R.id.layoutNotDownloaded)));
    detail.findViewById(R.id.btnStartDownload).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    View dialog = detail.getSupportFragmentManager().findFragmentByTag(SingleButtonProgressDialog.TAG).requireView();
    assertEquals(detail.getString(R.string.msgNotWifi), ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString());
    assertNull(books.findSeriesById(1));
  }

  @Test
  public void anExpiredSignInLeadsToLogin() throws Exception {
    Intent intent = fromWebList(1);
    prefs.setPlMobileToken("expired");
    BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
    assertTrue(await(() -> shadowOf(detail).peekNextStartedActivity() != null));
    assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
  }
}
