/*
 * Drives the library screens through Robolectric along the reader's path. Home's library button
 * starts ContentActivity, whose fragment lists books from the reader store, and series, recent
 * reads and pending deep-link books branch off it. start runs a local backend, signs in, and
 * reopens the store's static connection on this test's application. download writes a
 * finished-download record with an empty file, and openLibrary follows Home's intent into the
 * library. The store is read on a worker thread, so tests wait with awaitCount. row and click lay
 * the list out at a fixed size so its rows exist before they are looked up.
 */
package app.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TypedListAdapter;
import app.dialog.ListPickerDialog;
import app.dialog.MessageDialog2;
import app.library.db.BookDatabase;
import app.model.EbookItem;
import app.session.PreferenceStore;
import app.model.LocalBook;
import app.util.ServerUrls;
import com.nortavia.arabook.AppTestRunner;
import com.nortavia.arabook.R;
import com.nortavia.arabook.BaseApplication;
import com.nortavia.arabook.ui.BookDetailActivity;
import com.nortavia.arabook.ui.RecentReadBookActivity;
import com.nortavia.arabook.ui.ViewerActivity;
import com.nortavia.arabook.ui.content.ContentActivity;
import com.nortavia.arabook.ui.home.HomeActivity;
import com.nortavia.arabook.ui.review.ReviewActivity;

import java.io.File;

import model.BookSummary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.backend.BackendServer;

/** My library: reached from Home's library button, over the books the reader store holds. */
@RunWith(AppTestRunner.class)
public class LibraryFragmentTest {
  private BackendServer server;
  /**
   * Fully qualified because app.library.db.BookDatabase, imported above, is a separate class; it
   * is used here to insert shelves.
   */
  private app.session.BookDatabase store;

  @Before
  public void start() throws Exception {
    server = new BackendServer(0);
    server.start();
    ServerUrls.webScheme = "http";
    ServerUrls.webHostDefault = "127.0.0.1:" + server.getPort();
    // The reader store's connection is static: open it on this test's app (an earlier test's app may hold it).
    ReflectionHelpers.setStaticField(app.session.BookDatabase.class, "dbHelper", null);
    store = new app.session.BookDatabase(RuntimeEnvironment.getApplication());
    // Signed in, as a reader with downloaded books is: the header's notice count then answers.
    PreferenceStore session = ((BaseApplication) RuntimeEnvironment.getApplication()).getSettings();
    // The token signIn returns is stored as the mobile token, so calls made for the header are
    // signed in.
    session.setPlMobileToken(server.signIn("reader@example.com"));
    session.setLoggedIn(true);
  }

  @After
  public void stop() {
    server.stop();
    // Cleared again so the next test's app does not find this test's connection.
    ReflectionHelpers.setStaticField(app.session.BookDatabase.class, "dbHelper", null);
  }

  static void idle() {
    // idle runs only the tasks already due on the main looper; it does not move the clock forward.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The store is read on a worker thread: runs the main looper until the list holds that many books. */
  static void awaitCount(RecyclerView list, int count) throws InterruptedException {
    // Allows up to 100 rounds of 20 ms, about 2 s of real time, before the count assertion fails.
    for (int i = 0; i < 100 && list.getAdapter().getItemCount() != count; i++) {
      idle();
      Thread.sleep(20);
    }
    assertEquals(count, list.getAdapter().getItemCount());
  }

  private void download(long ebookNo, String title, int seriesNo, int episode) throws Exception {
    // Position -1 stores the book as never opened.
    download(ebookNo, title, seriesNo, episode, -1);
  }

  private void download(long ebookNo, String title, int seriesNo, int episode, double position) throws Exception {
    download(ebookNo, title, null, seriesNo, episode, position);
  }

  /**
   * Stores one book: an empty file b<ebookNo>.epub under filesDir, a thumbnail path beside it and
   * download status 3, with series fields set only when seriesNo > 0. For example (2, "나", 7, 1)
   * gives series 7, flag 1, episode 1 and a series name.
   */
  private void download(long ebookNo, String title, String author, int seriesNo, int episode, double position) throws Exception {
    File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "b" + ebookNo + ".epub");
    // The file must exist; the later tests delete one to show that a missing file blocks opening.
    file.createNewFile();
    store.updateItem(new LocalBook().setBookId("b" + ebookNo).setEbookNo(ebookNo).setFilePath(file.getPath()).setThumbnailPath(file.getPath() + ".jpg")
        .setTitle(title).setAuthor(author).setDownloadStatus(3).setSeriesNo(seriesNo).setSeriesFlag(seriesNo > 0 ? 1 : 0)
        .setSeriesEpisode(episode).setSeriesName(seriesNo > 0 ? "시리즈" : null).setPosition(position).setOpened(position >= 0));
  }

  /** Starts the app's way in: Home's library button, then the ContentActivity it asks for. */
  private ContentActivity openLibrary() {
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    home.findViewById(R.id.libraryButton).performClick();
    // Home must ask for fragment 10001, the same value the series screen's back press asks for
    // below.
    Intent next = shadowOf(home).getNextStartedActivity();
    assertEquals(10001, next.getIntExtra("fragment", 0));
    ContentActivity content = Robolectric.buildActivity(ContentActivity.class, next).setup().get();
    idle();
    return content;
  }

  private static RecyclerView list(Activity activity) {
    return list((RecyclerView) activity.findViewById(R.id.book_list));
  }

  private static RecyclerView list(RecyclerView list) {
    // Measuring and laying out by hand at 1080 by 1920 makes the list bind its rows, which
    // findViewHolderForAdapterPosition needs.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 1920);
    return list;
  }

  @Test
  public void listsLocalBooksOpensABookOrASeriesAndAsksForAReviewAfterReading() throws Exception {
    download(1, "가", 0, 0);
    download(2, "나", 7, 1);
    download(3, "다", 7, 2);
    ContentActivity content = openLibrary();
    RecyclerView list = list(content);
    // Three books but two rows, because the two episodes of series 7 share one row.
    awaitCount(list, 2);
    // A book never opened is stored at position -1 and shows 0%, as its bar does.
    assertEquals("0%", ((TextView) row(list, "b1").findViewById(R.id.bookPercent)).getText().toString());

    // A series row opens another ContentActivity, asking for fragment 10005 with the series
    // number, instead of the viewer.
    click(list, "b2");
    Intent series = shadowOf(content).getNextStartedActivity();
    assertEquals(ContentActivity.class.getName(), series.getComponent().getClassName());
    assertEquals(10005, series.getIntExtra("fragment", 0));
    assertEquals(7, series.getIntExtra("library_series_no", 0));

    click(list, "b1");
    Intent viewer = shadowOf(content).getNextStartedActivity();
    assertEquals(ViewerActivity.class.getName(), viewer.getComponent().getClassName());
    assertEquals("b1", viewer.getStringExtra("ebook_id"));

    // Returning from the viewer with the exit key and a reading position of 0.75 makes the library
    // start the review screen for that book.
    shadowOf(content).receiveResult(viewer, Activity.RESULT_OK, new Intent().putExtra("viewer_key", "exit_viewer")
        .putExtra("ebook_id", "b1").putExtra("ebook_no", 1L).putExtra("ebook_reading_position", 0.75f));
    Intent review = shadowOf(content).getNextStartedActivity();
    assertEquals(ReviewActivity.class.getName(), review.getComponent().getClassName());
    assertEquals(1L, review.getLongExtra("ebook_no", 0));
  }

  @Test
  public void selectsBooksMovesThemToAShelfAndDeletesThemAfterConfirming() throws Exception {
    download(1, "가", 0, 0);
    download(2, "나", 0, 0);
    BookSummary shelf = new BookSummary();
    shelf.title = "내 책장";
    // The shelf is inserted through the library's own database class; the assertion below shows it
    // gets id 1.
    new BookDatabase(RuntimeEnvironment.getApplication()).insertBook(shelf);
    ContentActivity content = openLibrary();
    RecyclerView list = list(content);
    awaitCount(list, 2);
    FragmentManager dialogs = content.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getChildFragmentManager();

    // In edit mode with nothing selected, move opens the empty-selection dialog and delete opens
    // no confirmation.
    content.findViewById(R.id.edit_button).performClick();
    content.findViewById(R.id.move_button).performClick();
    idle();
    assertNotNull(dialogs.findFragmentByTag("empty_select_book"));
    content.findViewById(R.id.delete_button).performClick();
    idle();
    assertNull(dialogs.findFragmentByTag(MessageDialog2.TAG));

    click(list, "b1");
    content.findViewById(R.id.move_button).performClick();
    idle();
    ListPickerDialog picker = (ListPickerDialog) dialogs.findFragmentByTag(ListPickerDialog.TAG);
    // Tapping the picker's selected item opens a popup list of shelves. Position 1 is clicked, and
    // the assertions below show it is the inserted shelf.
    picker.getDialog().findViewById(R.id.selectedItemText).performClick();
    ListView shelves = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
    shadowOf(shelves).performItemClick(1);
    picker.getDialog().findViewById(R.id.positiveButton).performClick();
    awaitCount(list, 1); // the default filter lists books on no shelf
    assertEquals(1L, store.findSeriesById(1).getBookShelfId());
    // The book that was not moved keeps -1 as its shelf id.
    assertEquals(-1L, store.findSeriesById(2).getBookShelfId());
    assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
        .anyMatch(i -> "com.nortavia.arabook.changeBookshelf".equals(i.getAction())));

    content.findViewById(R.id.edit_button).performClick();
    // Select all, then delete and confirm, removes the remaining book from the store as well as
    // from the list.
    content.findViewById(R.id.select_all).performClick();
    content.findViewById(R.id.delete_button).performClick();
    idle();
    ((MessageDialog2) dialogs.findFragmentByTag(MessageDialog2.TAG)).getDialog().findViewById(R.id.positiveButton).performClick();
    awaitCount(list, 0);
    assertNull(store.findSeriesById(2));
  }

  @Test
  public void searchesFiltersByReadStateAndReloadsOnADownloadBroadcast() throws Exception {
    download(1, "봄 이야기", 0, 0, -1);
    download(2, "여름", 0, 0, 0.5);
    download(3, "가을 이야기", 0, 0, 1.0); // finished: hidden while the display options say "unread"
    ContentActivity content = openLibrary();
    RecyclerView list = list(content);
    EditText search = content.findViewById(R.id.search_input);
    awaitCount(list, 2);

    search.setText("이야기");
    // Search matches part of a title. "이야기" is in two titles, but the finished one stays hidden,
    // which leaves one row.
    search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    awaitCount(list, 1);
    search.setText("겨울");
    search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    awaitCount(list, 0);
    // The clear button empties the field and brings back both unfinished rows.
    content.findViewById(R.id.search_clear).performClick();
    awaitCount(list, 2);
    assertEquals("", search.getText().toString());

    // The sort menu entry is found by its title text. It keeps only the book partly read, b2 at
    // 0.5.
    content.findViewById(R.id.sort_button).performClick();
    ViewGroup menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listContainer);
    for (int i = 0; i < menu.getChildCount(); i++) {
      TextView title = menu.getChildAt(i).findViewById(R.id.itemTitle);
      if (title != null && title.getText().toString().equals("읽는 중")) menu.getChildAt(i).performClick();
    }
    awaitCount(list, 1);
    assertEquals("b2", ((EbookItem) ((TypedListAdapter) list.getAdapter()).getItems().get(0)).ebookId);

    download(4, "겨울", 0, 0, 0.3);
    // The insertBook broadcast makes the fragment reload and pick up the new in-progress book.
    content.sendBroadcast(new Intent("com.nortavia.arabook.insertBook").setPackage(content.getPackageName()));
    awaitCount(list, 2);
  }

  /** The display options dialog behind the add button. */
  @Test
  public void displayOptionsShowFinishedBooksAsAListSortedByTitleAndCancelKeepsThem() throws Exception {
    download(1, "다", 0, 0, 1.0);
    download(2, "가", 0, 0, 1.0);
    download(3, "나", 0, 0, -1);
    ContentActivity content = openLibrary();
    RecyclerView list = list(content);
    // Only b3 shows at first, because b1 and b2 are finished and hidden by default.
    awaitCount(list, 1);
    FragmentManager dialogs = content.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getChildFragmentManager();

    content.findViewById(R.id.add_button).performClick();
    idle();
    View options = ((LibraryFilterFragment) dialogs.findFragmentByTag(LibraryFilterFragment.TAG)).getDialog().getWindow().getDecorView();
    // List layout, read books and title order are chosen, then applied together.
    options.findViewById(R.id.listOption).performClick();
    options.findViewById(R.id.readOption).performClick();
    options.findViewById(R.id.sortTitleOption).performClick();
    options.findViewById(R.id.applyButton).performClick();
    awaitCount(list, 2);
    TypedListAdapter adapter = (TypedListAdapter) list.getAdapter();
    // Title order puts 가 (b2) before 다 (b1). View type 1 and the list span count confirm the list
    // layout.
    assertEquals("b2", ((EbookItem) adapter.getItems().get(0)).ebookId);
    assertEquals("b1", ((EbookItem) adapter.getItems().get(1)).ebookId);
    assertEquals(1, adapter.getItemViewType(0));
    int listSpan = content.getResources().getInteger(R.integer.list_span_count);
    assertEquals(listSpan, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

    // Reopening shows the applied choice as selected. A grid choice followed by cancel leaves the
    // layout as it was and closes the dialog.
    content.findViewById(R.id.add_button).performClick();
    idle();
    options = ((LibraryFilterFragment) dialogs.findFragmentByTag(LibraryFilterFragment.TAG)).getDialog().getWindow().getDecorView();
    assertTrue(options.findViewById(R.id.listOption).isSelected());
    options.findViewById(R.id.gridOption).performClick();
    options.findViewById(R.id.cancelButton).performClick();
    idle();
    assertEquals(1, adapter.getItemViewType(0));
    assertNull(dialogs.findFragmentByTag(LibraryFilterFragment.TAG));
  }

  @Test
  public void sortByAuthorOrdersTheLibraryByAuthorKeepingEachAuthorsEpisodeOrder() throws Exception {
    // Sorting by author puts 김 before 박 before 이, and within 박작가 orders by episode, 1 (b3) before
    // 3 (b1). That gives b2, b3, b1, b4.
    download(1, "가", "박작가", 0, 3, -1);
    download(2, "나", "김작가", 0, 2, -1);
    download(3, "다", "박작가", 0, 1, -1);
    download(4, "라", "이작가", 0, 0, -1);
    ContentActivity content = openLibrary();
    RecyclerView list = list(content);
    awaitCount(list, 4);
    content.findViewById(R.id.add_button).performClick();
    idle();
    FragmentManager dialogs = content.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getChildFragmentManager();
    View options = ((LibraryFilterFragment) dialogs.findFragmentByTag(LibraryFilterFragment.TAG)).getDialog().getWindow().getDecorView();
    options.findViewById(R.id.sortAuthorOption).performClick();
    options.findViewById(R.id.applyButton).performClick();
    TypedListAdapter adapter = (TypedListAdapter) list.getAdapter();
    // The count does not change, so awaitCount cannot be used; the order itself is awaited
    // instead.
    assertTrue(com.nortavia.arabook.ServerTest.await(() -> "[b2, b3, b1, b4]".equals(String.valueOf(
        ((java.util.List<?>) adapter.getItems()).stream().map(item -> ((EbookItem) item).ebookId).collect(java.util.stream.Collectors.toList())))));
  }

  /** A series opened from the library, its episodes, the series filter and back. */
  @Test
  public void seriesShelfOpensAnEpisodeSortsNewestFirstAndGoesBackToTheLibrary() throws Exception {
    download(1, "가", 0, 0);
    download(2, "나 1화", 7, 1);
    download(3, "나 2화", 7, 2);
    ContentActivity library = openLibrary();
    RecyclerView books = list(library);
    awaitCount(books, 2);
    click(books, "b2");
    // The series row's intent is started by hand to get the series screen.
    ContentActivity content = Robolectric.buildActivity(ContentActivity.class, shadowOf(library).getNextStartedActivity()).setup().get();
    RecyclerView list = list((RecyclerView) content.findViewById(R.id.list));
    awaitCount(list, 2);
    TypedListAdapter adapter = (TypedListAdapter) list.getAdapter();
    // Episodes first appear in ascending order, so episode 1 (b2) is at the top.
    assertEquals("b2", ((EbookItem) adapter.getItems().get(0)).ebookId);

    click(list, "b3");
    assertEquals("b3", shadowOf(content).getNextStartedActivity().getStringExtra("ebook_id"));

    // Clicking emptyText opens the series filter dialog, taken as the only child fragment.
    content.findViewById(R.id.emptyText).performClick();
    idle();
    FragmentManager dialogs = content.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getChildFragmentManager();
    View options = ((SeriesFilterFragment) dialogs.getFragments().get(0)).getDialog().getWindow().getDecorView();
    options.findViewById(R.id.filteredOption).performClick();
    options.findViewById(R.id.applyButton).performClick();
    // Waits up to 300 rounds of 20 ms for the newest-first order to put episode 2 (b3) at the top.
    for (int i = 0; i < 300 && !"b3".equals(((EbookItem) adapter.getItems().get(0)).ebookId); i++) {
      idle();
      Thread.sleep(20);
    }
    assertEquals("b3", ((EbookItem) adapter.getItems().get(0)).ebookId);

    // Back from the series screen starts the library again with fragment 10001.
    content.onBackPressed();
    Intent back = shadowOf(content).getNextStartedActivity();
    assertEquals(ContentActivity.class.getName(), back.getComponent().getClassName());
    assertEquals(10001, back.getIntExtra("fragment", 0));
  }

  /** Recent reads, from the library's recent button. */
  @Test
  public void recentReadsListOpenedBooksOpenOneAndAskForAReview() throws Exception {
    download(1, "가", 0, 0, 0.8);
    download(2, "나", 0, 0, 0.2);
    download(3, "다", 0, 0, -1); // never opened
    ContentActivity library = openLibrary();
    library.findViewById(R.id.recent_button).performClick();
    Intent next = shadowOf(library).getNextStartedActivity();
    assertEquals(RecentReadBookActivity.class.getName(), next.getComponent().getClassName());
    RecentReadBookActivity recent = Robolectric.buildActivity(RecentReadBookActivity.class, next).setup().get();
    RecyclerView list = list((RecyclerView) recent.findViewById(R.id.recycler_recent_books));
    // Two rows, because the never-opened book is left out of recent reads.
    awaitCount(list, 2);

    new File(store.findSeriesById(2).getFilePath()).delete();
    // No row order is assumed and both rows are clicked. The deleted file gives the
    // missing-original toast, and the other row starts the viewer.
    for (int i = 0; i < 2; i++) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.rowContainer).performClick();
    assertEquals(recent.getString(R.string.err_noriginalbook), ShadowToast.getTextOfLatestToast());
    Intent viewer = shadowOf(recent).getNextStartedActivity();
    assertEquals("b1", viewer.getStringExtra("ebook_id"));

    shadowOf(recent).receiveResult(viewer, Activity.RESULT_OK, new Intent().putExtra("viewer_key", "exit_viewer")
        .putExtra("ebook_id", "b1").putExtra("ebook_no", 1L).putExtra("ebook_reading_position", 0.9f));
    Intent review = shadowOf(recent).getNextStartedActivity();
    assertEquals(ReviewActivity.class.getName(), review.getComponent().getClassName());
    // Finishing the review with its exit key disables the review for that book in the store.
    shadowOf(recent).receiveResult(review, Activity.RESULT_OK, new Intent().putExtra("review_key", "exit_review")
        .putExtra("ebook_id", "b1").putExtra("ebook_no", 1L));
    assertTrue(store.findSeriesById(1).isDisabledReview());
  }

  /** A deep link's pending book: Home opens the library, which opens the book, its detail or an error. */
  @Test
  public void pendingBookOpensTheViewerTheDetailScreenOrTheFileError() throws Exception {
    download(1, "가", 0, 0);
    download(2, "나", 0, 0);
    new File(store.findSeriesById(2).getFilePath()).delete();
    PreferenceStore session = ((BaseApplication) RuntimeEnvironment.getApplication()).getSettings();
    // The pending value holds an ebook number as a string. Home picks it up and starts
    // ContentActivity, which opens the book.
    session.setPendingIntentCall("1");
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    ActivityController<ContentActivity> controller = Robolectric.buildActivity(ContentActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    ContentActivity content = controller.get();
    Intent viewer = shadowOf(content).getNextStartedActivity();
    assertEquals(ViewerActivity.class.getName(), viewer.getComponent().getClassName());
    assertEquals("b1", viewer.getStringExtra("ebook_id"));
    // Opening the pending book clears the pending value.
    assertEquals("", session.getPendingIntentCall());

    session.setPendingIntentCall("9");
    // Pausing and resuming makes the library check the pending value again. Number 9 is not in the
    // store, so the detail screen opens with that number.
    controller.pause().resume();
    Intent detail = shadowOf(content).getNextStartedActivity();
    assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
    assertEquals(9L, detail.getLongExtra("library_ebook_no", 0));

    session.setPendingIntentCall("2");
    controller.pause().resume();
    idle();
    // Book 2's file was deleted, so no activity starts and the file error dialog is shown instead.
    assertNull(shadowOf(content).getNextStartedActivity());
    FragmentManager dialogs = content.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getChildFragmentManager();
    assertNotNull(dialogs.findFragmentByTag("file_open_error"));
  }

  /**
   * Returns the row view for an ebook id, or null if no adapter item has it. The list is laid out
   * first so the rows have view holders.
   */
  private static View row(RecyclerView list, String ebookId) {
    list(list);
    TypedListAdapter adapter = (TypedListAdapter) list.getAdapter();
    for (int i = 0; i < adapter.getItemCount(); i++)
      if (ebookId.equals(((EbookItem) adapter.getItems().get(i)).ebookId))
        return list.findViewHolderForAdapterPosition(i).itemView;
    return null;
  }

  private static void click(RecyclerView list, String ebookId) {
    // idle lets the work the click posts to the main looper run before the test checks the result.
    row(list, ebookId).performClick();
    idle();
  }
}
