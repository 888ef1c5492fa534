/*
 * Drives the viewer activity of a downloaded book under Robolectric. Since no page script runs,
 * the test plays the script's part by passing its JSON callbacks into the engine's bridge object
 * through script. A fresh ViewerBook fixture is made in setUp and stopped in tearDown, so no book
 * state carries from one test to the next. Each test opens a book and waits for its title, then
 * clicks views and checks labels, adapters, the session and note files on disk. The helpers build
 * on one another: drawNote adds, strokes and saves a note, showPage moves the seek bar and replies
 * to the page load, and noteList lays out the list so noteRow can find rows by their page label.
 */
package com.nortavia.arabook.ui;

import com.nortavia.arabook.ServerTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortavia.arabook.R;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The viewer's reading tools on a downloaded book: search, selection and highlights, memos,
 * drawing notes, settings, read aloud. The page script does not run here, so what it would answer
 * comes in through the engine's bridge (namo_bridge.onCallback), as the script would send it.
 */
@RunWith(com.nortavia.arabook.AppTestRunner.class)
public class ViewerToolsTest {
  /**
   * The fixture that downloads, opens and reads books and exposes the app and its session; a new
   * one is made for every test.
   */
  private ViewerBook library;

  @Before
  public void setUp() throws Exception {
    library = new ViewerBook();
  }

  @After
  public void tearDown() {
    // JUnit runs this after every test, whether it passed or failed, so the fixture is always
    // stopped.
    library.stop();
  }

  /** The page script's call into the engine: namo_bridge.onCallback(json) on the page's WebView. */
  static void script(WebView page, String json) throws Exception {
    // Looks up the object the engine registered on this WebView under the JavaScript name
    // namo_bridge; Robolectric's shadow keeps each added interface by that name.
    Object bridge = shadowOf(page).getJavascriptInterface("namo_bridge");
    Method callback = bridge.getClass().getMethod("onCallback", String.class);
    // Lets the reflective call through even when the bridge's class is not public, so onCallback
    // is reached as the page script would reach it.
    callback.setAccessible(true);
    callback.invoke(bridge, json);
    // Drains the main looper so all work the callback posted (UI updates, further loads) has run
    // before the caller asserts.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void searchListsTheHitsOfEveryChapterAndJumpsToOne() throws Exception {
    // Downloads book 1 and opens it; the title check then waits until the book's metadata is on
    // screen before any tool is touched.
    ViewerActivity viewer = library.open(library.download(1)).get();
    assertTrue(ServerTest.await(() -> "첫 번째 책".equals(((TextView) viewer.findViewById(R.id.titleText)).getText().toString())));
    viewer.findViewById(R.id.searchButton).performClick();
    EditText input = viewer.findViewById(R.id.searchInput);
    TextView hint = viewer.findViewById(R.id.searchHint);
    RecyclerView results = viewer.findViewById(R.id.searchResults);

    // An empty search goes through the book and finds nothing.
    input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    // The search runs in a hidden WebView, the first child of the first child of pageContainer.
    // The engine answers only after this WebView reports onLoaded and then onSearched.
    WebView hidden = (WebView) ((ViewGroup) ((ViewGroup) viewer.findViewById(R.id.pageContainer)).getChildAt(0)).getChildAt(0);
    script(hidden, "{\"callbackName\":\"onLoaded\",\"pageCount\":1}");
    script(hidden, "{\"callbackName\":\"onSearched\",\"results\":[]}");
    // With no results, the hint reads the finished count of 0 and the adapter holds no rows.
    assertEquals("검색 완료: 0건", hint.getText().toString());
    assertEquals(0, results.getAdapter().getItemCount());

    input.setText("김작가");
    input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    // A real query makes the hidden WebView load the first chapter's file with query parameters
    // added.
    assertTrue(hidden.getUrl().contains("/OEBPS/chapter1.xhtml?"));
    script(hidden, "{\"callbackName\":\"onLoaded\",\"pageCount\":1}");
    // One hit whose start and end CFIs cover offsets 0 to 3 of the same text node, the three
    // characters of the match, with empty prefix and suffix.
    script(hidden, "{\"callbackName\":\"onSearched\",\"results\":[{\"startCfi\":\"/4/4/1:0\",\"endCfi\":\"/4/4/1:3\","
        + "\"page\":1,\"prefix\":\"\",\"match\":\"김작가\",\"suffix\":\"\"}]}");
    assertEquals("검색 완료: 1건", hint.getText().toString());
    // A RecyclerView creates no child rows until it is measured and laid out; a 320x400 box is
    // enough for the single hit.
    results.measure(0, 0);
    results.layout(0, 0, 320, 400);
    TextView hit = results.findViewById(R.id.searchItemText);
    assertEquals("김작가", hit.getText().toString());
    results.findViewById(R.id.searchItemLayout).performClick();
    // Clicking the hit closes the search panel, so searchInput is no longer in the hierarchy; that
    // is the jump to the result.
    assertNull(viewer.findViewById(R.id.searchInput));
  }

  @Test
  public void settingsChangeFontSizeLineHeightThemeAndBrightnessOfTheOpenBook() throws Exception {
    ViewerActivity viewer = library.open(library.download(1)).get();
    assertTrue(ServerTest.await(() -> "첫 번째 책".equals(((TextView) viewer.findViewById(R.id.titleText)).getText().toString())));
    // The settings screen is started for a result; Robolectric only records the start, so the test
    // builds the screen itself from the recorded intent.
    viewer.findViewById(R.id.settingButton).performClick();
    ShadowActivity.IntentForResult started = shadowOf(viewer).getNextStartedActivityForResult();
    ViewerSettingActivity settings = Robolectric.buildActivity(ViewerSettingActivity.class, started.intent).setup().get();
    TextView fontName = settings.findViewById(R.id.text_font_name);
    fontName.performClick();
    // The font list opens as a popup window; clicking its first item picks the default font, whose
    // name the label then shows.
    PopupWindow fonts = shadowOf(library.app).getLatestPopupWindow();
    fonts.getContentView().findViewById(R.id.itemLayout).performClick();
    assertEquals("기본", fontName.getText().toString());
    settings.findViewById(R.id.btn_font_size_up).performClick();
    settings.findViewById(R.id.btn_line_height_up).performClick();
    // After one press of each up button, the font size label reads 1.4 and the line height label
    // reads 1.2.
    assertEquals("1.4", ((TextView) settings.findViewById(R.id.text_font_size)).getText().toString());
    assertEquals("1.2", ((TextView) settings.findViewById(R.id.text_line_height)).getText().toString());
    settings.findViewById(R.id.btn_theme_2).performClick();
    SeekBar brightness = settings.findViewById(R.id.seek_brightness);
    // setProgress alone does not count as a user's drag, so the stop-tracking callback is fired by
    // hand to make the screen apply the value.
    brightness.setProgress(100);
    shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
    settings.findViewById(R.id.btn_back).performClick();
    assertTrue(settings.isFinishing());
    // Progress 100 on the bar ends as a stored brightness of 125, and the window takes it as 125 /
    // 255 ≈ 0.490, checked to within 0.001.
    assertEquals(125 / 255f, settings.getWindow().getAttributes().screenBrightness, 0.001f);
    assertEquals(61001, started.requestCode);
    // What the viewer re-reads from the session when the screen returns (onActivityResult 61001).
    assertEquals("기본", library.session.getViewerFontFamily());
    assertEquals(1.4f, library.session.getViewerFontSize(), 0.001f);
    assertEquals(1.2f, library.session.getViewerLineHeight(), 0.001f);
    assertEquals(2, library.session.getViewerTheme());
    assertEquals(125, library.session.getViewerSettingBrightness());
  }

  /**
   * Sends one gesture to the paint view: down at (20,20), a move to (60,80) 10 ms later, and up
   * there at 20 ms. The shared down time t ties the three events together.
   */
  private static void stroke(View paint) {
    long t = SystemClock.uptimeMillis();
    paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
    paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 80, 0));
    paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 80, 0));
  }

  /** A drawing note on the page shown: the add button, a stroke, save. */
  private static void drawNote(ViewerActivity viewer) throws Exception {
    View note = viewer.findViewById(R.id.drawingNoteView);
    viewer.findViewById(R.id.noteAddButton).performClick();
    // The add button shows the drawing overlay before anything is drawn.
    assertEquals(View.VISIBLE, note.getVisibility());
    // Runs what the add button posted before any touches arrive.
    shadowOf(Looper.getMainLooper()).idle();
    stroke(viewer.findViewById(R.id.paint));
    // Cleared here so the toast awaited below is the one from this save and not from an earlier
    // note.
    ShadowToast.reset();
    viewer.findViewById(R.id.saveNote).performClick();
    // The saved toast is polled for rather than checked at once, because it appears only after the
    // save completes.
    assertTrue(ServerTest.await(() -> "노트가 저장되었습니다.".equals(ShadowToast.getTextOfLatestToast())));
    assertEquals(View.GONE, note.getVisibility());
  }

  /**
   * Opens the note list and waits until noteRecycler exists. It then lays the list out at 320x400
   * so its rows exist as child views for noteRow.
   */
  private static RecyclerView noteList(ViewerActivity viewer) throws Exception {
    viewer.findViewById(R.id.noteButton).performClick();
    assertTrue(ServerTest.await(() -> viewer.findViewById(R.id.noteRecycler) != null));
    RecyclerView notes = viewer.findViewById(R.id.noteRecycler);
    notes.measure(0, 0);
    notes.layout(0, 0, 320, 400);
    return notes;
  }

  /**
   * Returns the attached row whose notePage label equals the text exactly, such as "2page". Rows
   * that are not laid out are not searched, and null means no row matched.
   */
  private static View noteRow(RecyclerView notes, String page) {
    for (int i = 0; i < notes.getChildCount(); i++) {
      TextView label = notes.getChildAt(i).findViewById(R.id.notePage);
      if (page.equals(label.getText().toString())) return notes.getChildAt(i);
    }
    return null;
  }

  /**
   * The seek bar counts from zero, so page 2 is progress 1. The stop-tracking call makes the
   * viewer move, and PageScript.answer plays the script's load reply for the page container.
   */
  private static void showPage(ViewerActivity viewer, int page) {
    SeekBar bar = viewer.findViewById(R.id.pageSeekBar);
    bar.setProgress(page - 1);
    shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    com.mitabex.epub.PageScript.answer(viewer.findViewById(R.id.pageContainer), 1);
  }

  private static String shownPage(ViewerActivity viewer) {
    return ((TextView) viewer.findViewById(R.id.currentPageText)).getText().toString();
  }

  /**
   * WebViewFrame lets the page WebViews take a real size, so the fixed-layout pages load at all.
   */
  @Test
  @org.robolectric.annotation.Config(shadows = WebViewFrame.class)
  public void drawingNotesOfAFixedLayoutBookAreCreatedListedEditedAndDeleted() throws Exception {
    // Opens book 2 at page 1; the current and total page labels joined read "1 / 2".
    ViewerActivity viewer = library.read(library.download(2), 1);
    assertEquals("1 / 2", shownPage(viewer) + viewer.<TextView>findViewById(R.id.totalPageText).getText());
    drawNote(viewer);
    showPage(viewer, 2);
    // trim drops any spacing the current label keeps next to the total.
    assertEquals("2", shownPage(viewer).trim());
    drawNote(viewer);

    // Each note lists the page it was drawn on; editing one opens that page.
    showPage(viewer, 1);
    RecyclerView notes = noteList(viewer);
    assertEquals(2, notes.getAdapter().getItemCount());
    // Each saved note is kept as a picture file under the app's external "Note" folder, in
    // subfolder "2"; two notes give two files.
    File[] pictures = new File(library.app.getExternalFilesDir("Note"), "2").listFiles();
    assertEquals(2, pictures.length);
    // Newest first by updated_at in seconds, so two notes saved within one second keep either order.
    assertNotNull(noteRow(notes, "1page"));
    // Clicking the page-2 row opens that page with the drawing overlay. answer then plays the page
    // load the script would report.
    noteRow(notes, "2page").performClick();
    com.mitabex.epub.PageScript.answer(viewer.findViewById(R.id.pageContainer), 1);
    View note = viewer.findViewById(R.id.drawingNoteView);
    assertEquals(View.VISIBLE, note.getVisibility());
    assertEquals("2", shownPage(viewer).trim());
    // Saving again updates the same note.
    stroke(viewer.findViewById(R.id.paint));
    viewer.findViewById(R.id.saveNote).performClick();
    assertTrue(ServerTest.await(() -> note.getVisibility() == View.GONE));
    RecyclerView again = noteList(viewer);
    assertEquals(2, again.getAdapter().getItemCount());
    assertNotNull(noteRow(again, "1page"));
    assertNotNull(noteRow(again, "2page"));

    // Deletes whichever row comes first, because the order of the two notes is open; only the
    // remaining count of one is checked.
    again.getChildAt(0).findViewById(R.id.noteDelete).performClick();
    assertTrue(ServerTest.await(() -> again.getAdapter().getItemCount() == 1));
  }
}
