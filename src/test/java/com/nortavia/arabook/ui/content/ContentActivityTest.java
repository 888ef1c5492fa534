/*
 * Starts ContentActivity with a "fragment" mode extra, as Home's buttons do. It checks which
 * fragment fills fragmentContainer, how the tabs switch it, and the drawer's toggles, shelf
 * section, home link and sign-out. It also covers the notice popup and the shelf, category and
 * reading filters of the library. The app, a local server, signIn and await come from ServerTest.
 * open drains the main looper after setup so posted fragment transactions have run, and shown
 * drains it again before reading the container. shows walks a view tree for a TextView with
 * exactly the given text; click and several checks rely on it.
 */
package com.nortavia.arabook.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.library.LibraryFragment;
import app.library.LibraryListFragment;
import app.adapter.TypedListAdapter;
import app.model.EbookItem;
import app.model.LocalBook;
import app.session.PreferenceStore;
import app.ui.popup.NoticePopup;
import app.webview.WebViewFragment;
import com.nortavia.arabook.R;
import com.nortavia.arabook.ServerTest;
import com.nortavia.arabook.ui.home.HomeActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import model.BookSummary;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import purchase.PurchaseBooksFragment;

/** The main shell, opened as Home's buttons open it. */
public class ContentActivityTest extends ServerTest {

  /**
   * Builds, creates, starts and resumes the activity, then drains the looper so fragments
   * committed during setup are in place.
   */
  private ContentActivity open(Intent intent) {
    ContentActivity content = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return content;
  }

  /**
   * The mode code goes in the "fragment" extra; 10001 hosts the library, as the first test shows.
   */
  private ContentActivity open(int mode) {
    return open(new Intent(app, ContentActivity.class).putExtra("fragment", mode));
  }

  private static Fragment shown(ContentActivity content) {
    shadowOf(Looper.getMainLooper()).idle();
    return content.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
  }

  /**
   * Depth first, returning true at the first TextView whose whole text matches; a partial match
   * never counts.
   */
  private static boolean shows(View view, String text) {
    if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
    if (view instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
    return false;
  }

  @Test
  public void eachModeHostsItsFragmentAndTheTabsSwitchThem() {
    ContentActivity content = open(10001);
    assertNull(shadowOf(content).getNextStartedActivity()); // the library needs no account
    assertTrue(shown(content) instanceof LibraryFragment);
    assertTrue(content.findViewById(R.id.library_tab).isSelected());
    // Signing in only after the library is shown confirms the account-bound tabs work once an
    // account exists.
    signIn();
    content.findViewById(R.id.purchase_tab).performClick();
    assertTrue(shown(content) instanceof PurchaseBooksFragment);
    assertTrue(content.findViewById(R.id.purchase_tab).isSelected());
    content.findViewById(R.id.web_tab).performClick();
    assertTrue(shown(content) instanceof WebViewFragment);
    assertFalse(content.findViewById(R.id.library_tab).isSelected());
    content.findViewById(R.id.auth_tab).performClick();
    // The auth tab opens a browser URL that ends in a 32-hex-digit one-time token and userNo=7.
    assertTrue(shadowOf(content).getNextStartedActivity().getDataString().matches(".*otToken=[0-9a-f]{32}&userNo=7"));

    // Mode 10004 hosts a web page. Mode 10005 hosts a series list and passes its library_series_no
    // extra on as the fragment's argument.
    assertTrue(shown(open(10004)) instanceof WebViewFragment);
    Fragment series = shown(open(new Intent(app, ContentActivity.class).putExtra("fragment", 10005).putExtra("library_series_no", 7)));
    assertTrue(series instanceof LibraryListFragment);
    assertEquals(7, series.getArguments().getInt("library_series_no"));
  }

  @Test
  public void theMenuButtonOpensTheDrawerWhoseItemsTogglesAndSignOutWork() throws Exception {
    signIn();
    PreferenceStore settings = app.getSettings();
    settings.setSettingUseNetwork(false); // Wi-Fi only
    settings.setPushRecv(false);
    settings.setReadingProgressAutoSync(true);
    ContentActivity content = open(10001);
    shown(content).getView().findViewById(R.id.menu_button).performClick();
    DrawerLayout drawer = content.findViewById(R.id.drawer_layout);
    for (int i = 0; i < 50; i++) { // the slide runs on draws, which Robolectric leaves out
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      drawer.computeScroll();
    }
    assertTrue(drawer.isDrawerOpen(GravityCompat.START));

    ToggleButton wifiOnly = content.findViewById(R.id.wifiOnlyToggle);
    ToggleButton notify = content.findViewById(R.id.notifyToggle);
    ToggleButton sync = content.findViewById(R.id.syncToggle);
    assertTrue(wifiOnly.isChecked() && !notify.isChecked() && sync.isChecked()); // the stored values
    wifiOnly.performClick(); // one tap flips each
    notify.performClick();
    sync.performClick();
    // Wi-Fi only was on because use-network was stored false. One tap each stores use-network
    // true, push on and auto sync off, straight into the preference store.
    assertTrue(settings.isSettingUseNetwork() && settings.isPushRecv() && !settings.isReadingProgressAutoSync());

    content.findViewById(R.id.shelfSectionHeader).performClick();
    // Tapping the shelf section header collapses the shelf list.
    assertEquals(View.GONE, content.findViewById(R.id.shelf_container).getVisibility());
    content.findViewById(R.id.homeItem).performClick();
    Intent home = shadowOf(content).getNextStartedActivity();
    assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    // Home is started with CLEAR_TOP, so an existing Home is reused and the screens above it are
    // cleared.
    assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

    content.findViewById(R.id.clearAllItem).performClick();
    DialogFragment[] dialog = new DialogFragment[1];
    // The clear-all dialog is tagged "m". The test polls until it is added and its Dialog is
    // built, holding it in a one-element array because a lambda can only capture effectively final
    // locals.
    assertTrue(await(() -> (dialog[0] = (DialogFragment) content.getSupportFragmentManager().findFragmentByTag("m")) != null
        && dialog[0].getDialog() != null));
    dialog[0].getDialog().findViewById(R.id.positiveButton).performClick();
    assertFalse(settings.isLoggedIn());
    // Confirming signs out and stores an empty mobile token.
    assertEquals("", settings.getPlMobileToken());
  }

  @Test
  public void theAlarmShowsTheServersNoticesAndBookBroadcastsReloadTheDrawer() throws Exception {
    signIn();
    ContentActivity content = open(10001);
    shown(content).getView().findViewById(R.id.alarm_button).performClick();
    // The alarm button shows a NoticePopup; its list fills once the server's two notices arrive.
    NoticePopup popup = (NoticePopup) shadowOf(app).getLatestPopupWindow();
    assertTrue(popup.isShowing());
    ListView notices = popup.getContentView().findViewById(R.id.noticeList);
    assertTrue(await(() -> notices.getAdapter() != null && notices.getAdapter().getCount() == 2));
    // The last broadcast sent resets the launcher badge count to 0. The default of -1 would show
    // up if the extra were absent.
    Intent badge = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
    assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
    assertEquals(0, badge.getIntExtra("badge_count", -1));

    BookSummary shelf = new BookSummary();
    shelf.title = "소설";
    // A shelf is written straight into the library database. The drawer does not list it until the
    // changeBookshelf broadcast makes it reload.
    new app.library.db.BookDatabase(app).insertBook(shelf);
    View drawer = content.findViewById(R.id.shelf_container);
    assertFalse(shows(drawer, "소설"));
    app.sendBroadcast(new Intent("com.nortavia.arabook.changeBookshelf"));
    assertTrue(await(() -> shows(drawer, "소설")));
  }

  /**
   * Reads book ids in adapter order from the adapter's items, so the rows need not be laid out.
   */
  private static List<String> ids(RecyclerView list) {
    List<String> ids = new ArrayList<>();
    for (Object item : ((TypedListAdapter) list.getAdapter()).getItems()) ids.add(((EbookItem) item).ebookId);
    return ids;
  }

  /**
   * Clicks every row that shows the title anywhere in its tree, not only the first such row.
   */
  private static void click(View rows, String title) {
    for (int i = 0; i < ((ViewGroup) rows).getChildCount(); i++)
      if (shows(((ViewGroup) rows).getChildAt(i), title)) ((ViewGroup) rows).getChildAt(i).performClick();
  }

  @Test
  public void theDrawersShelfCategoryAndReadRowsFilterTheLibraryFromAnyTab() throws Exception {
    // Clearing the static helper makes the store below open a new connection for this test's app.
    ReflectionHelpers.setStaticField(app.session.BookDatabase.class, "dbHelper", null); // the store's connection is static
    app.session.BookDatabase store = new app.session.BookDatabase(app);
    BookSummary shelf = new BookSummary();
    shelf.title = "소설";
    new app.library.db.BookDatabase(app).insertBook(shelf);
    // Positions 0.5, -1 and 0.3 make b0 and b2 partly read and b1 unread. Only b0 is on shelf 1
    // and in category 10, "장편"; the other two books are in category 20, "시".
    double[] positions = {0.5, -1, 0.3};
    for (int i = 0; i < 3; i++)
      store.updateItem(new LocalBook().setBookId("b" + i).setEbookNo(i + 1).setTitle("책" + i).setDownloadStatus(3)
          .setFilePath(new File(app.getFilesDir(), "b" + i).getPath()).setPosition(positions[i]).setBookShelfId(i == 0 ? 1 : -1)
          .setCategoryNo(i == 0 ? 10 : 20).setCategoryName(i == 0 ? "장편" : "시"));
    signIn();
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    home.findViewById(R.id.libraryButton).performClick();
    ActivityController<ContentActivity> controller = Robolectric.buildActivity(ContentActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    ContentActivity content = controller.get();
    RecyclerView list = content.findViewById(R.id.book_list);
    assertTrue(await(() -> ids(list).equals(List.of("b1", "b2")))); // books on no shelf

    View shelves = content.findViewById(R.id.shelf_container);
    assertTrue(await(() -> shows(shelves, "소설")));
    List<String> read = List.of("다 읽음", "0", "읽는 중", "2", "읽지 않음", "1"); // each read button with its count
    // The counts follow from the positions: no book is finished, two are being read (b0 and b2)
    // and one is unread (b1).
    assertEquals(read, texts(content.findViewById(R.id.section_container), new ArrayList<>(), true));
    click(shelves, "소설");
    // Picking the shelf narrows the list to b0, the only book on it.
    assertTrue(await(() -> ids(list).equals(List.of("b0"))));
    content.findViewById(R.id.read_zero_button).performClick();
    // The reading filter replaces the shelf filter rather than combining with it, since b2, which
    // is on no shelf, shows too.
    assertTrue(await(() -> ids(list).equals(List.of("b0", "b2"))));
    content.findViewById(R.id.read_minus_one_button).performClick();
    // The unread button lists b1, the book at position -1.
    assertTrue(await(() -> ids(list).equals(List.of("b1"))));
    click(content.findViewById(R.id.category_container), "시");
    // Category 20 gives b1 and b2 and again replaces the previous filter.
    assertTrue(await(() -> ids(list).equals(List.of("b1", "b2"))));

    content.findViewById(R.id.purchase_tab).performClick();
    shown(content);
    click(content.findViewById(R.id.category_container), "장편");
    // From the purchase tab, a category click starts ContentActivity again. newIntent hands that
    // intent to the same activity, which brings back the library filtered to category 10.
    controller.newIntent(shadowOf(content).getNextStartedActivity());
    RecyclerView again = shown(content).getView().findViewById(R.id.book_list);
    assertTrue(await(() -> ids(again).equals(List.of("b0"))));
  }
}
