/*
 * Opens ViewerActivity on a book downloaded through ViewerBook and checks the rights check made on
 * opening. Online, the check stores a DRM row and the title shows; later, the same book opens
 * offline on that row. Offline without a row, or with the purchase withdrawn on the server, the
 * viewer finishes and nothing is stored. A stale token sends the reader to login and is cleared
 * from the session.
 */
package com.nortavia.arabook.ui;

import com.nortavia.arabook.ServerTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import app.model.LocalBook;
import app.util.NetworkUtils;
import com.nortavia.arabook.R;
import com.nortavia.arabook.ui.home.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(com.nortavia.arabook.AppTestRunner.class)
public class ViewerActivityTest {
  private ViewerBook library;

  @Before
  public void setUp() throws Exception {
    // A new ViewerBook for each test: its own server, a reset static store, and a fresh sign-in.
    library = new ViewerBook();
  }

  @After
  public void tearDown() {
    library.stop();
  }

  private static boolean showsTitle(ViewerActivity viewer) throws InterruptedException {
    TextView title = viewer.findViewById(R.id.titleText);
    return ServerTest.await(() -> "첫 번째 책".equals(title.getText().toString()));
  }

  private void goOffline() {
    ConnectivityManager manager = (ConnectivityManager) library.app.getSystemService(Context.CONNECTIVITY_SERVICE);
    // With the default network inactive, the assertion makes sure the app's own check agrees
    // before any viewer opens.
    shadowOf(manager).setDefaultNetworkActive(false);
    assertFalse(NetworkUtils.isNetworkAvailable(library.app));
  }

  @Test
  public void aDownloadedBookOpensAfterTheRightsCheckAndLaterOffline() throws Exception {
    LocalBook book = library.download(1);
    ViewerActivity viewer = library.open(book).get();
    assertTrue(showsTitle(viewer));
    assertFalse(viewer.isFinishing());
    assertNotNull(library.prefs.findStatusById(1)); // the DRM row the rights check stored
    goOffline();
    ViewerActivity offline = library.open(book).get();
    assertTrue(showsTitle(offline));
    assertFalse(offline.isFinishing());
  }

  @Test
  public void offlineWithoutAStoredDrmRowTheBookDoesNotOpen() throws Exception {
    LocalBook book = library.download(1);
    goOffline();
    ViewerActivity viewer = library.open(book).get();
    // Waits for the viewer to finish; the final line asserts that it did.
    ServerTest.await(viewer::isFinishing);
    assertEquals("책을 최초로 열 때는 인터넷이 연결되어 있어야합니다.", ShadowToast.getTextOfLatestToast());
    assertNull(library.prefs.findStatusById(1));
    assertTrue(viewer.isFinishing());
  }

  @Test
  public void refusedRightsCloseTheViewerAndAStaleSignInGoesToLogin() throws Exception {
    LocalBook book = library.download(1);
    // The account's purchased list is reached by reflection, so the server refuses rights for book
    // 1 although it is downloaded.
    java.util.List<Long> purchased = org.robolectric.util.ReflectionHelpers.getField(library.server.account("reader@example.com"), "purchased");
    purchased.remove(1L); // the purchase was withdrawn after the download
    ViewerActivity refused = library.open(book).get();
    assertTrue(ServerTest.await(refused::isFinishing));
    // A refused check must leave no DRM row behind.
    assertNull(library.prefs.findStatusById(1));

    library.session.setPlMobileToken("stale");
    ViewerActivity signedOut = library.open(book).get();
    // The login screen is started through the application, so its shadow, not the activity's,
    // holds the intent.
    assertTrue(ServerTest.await(() -> shadowOf(signedOut.getApplication()).peekNextStartedActivity() != null));
    assertEquals(LoginActivity.class.getName(), shadowOf(signedOut.getApplication()).getNextStartedActivity().getComponent().getClassName());
    // The rejected token is also removed from the session.
    assertTrue(android.text.TextUtils.isEmpty(library.session.getPlMobileToken()));
  }
}
