/*
 * Opens a downloaded book in ViewerActivity and plays the page script's side by hand. JSON
 * callbacks go in through ViewerToolsTest.script, and every script the engine sends out is
 * recorded by the PageCalls shadow. Tests turn a selection into a highlight or a memo and check
 * the local row, the server account's annotations and the toasts. Another draws a server underline
 * with native graphics and reads its pixels, and another drives read-aloud through TextToSpeech
 * and the ViewPager. Positions are fractions of the shown page, converted to pixels only for taps
 * and pixel reads.
 */
package com.nortavia.arabook.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import app.dialog.MessageDialog2;
import app.model.Annotation2;
import com.google.gson.JsonObject;
import com.nortavia.arabook.R;
import com.nortavia.arabook.ServerTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Marks on the shown page of a downloaded book: a selection becomes a highlight in a chosen colour
 * or a memo, stored and sent to the server; marks from the server are drawn in their style; read
 * aloud. The page script's answers come in through namo_bridge.
 */
@RunWith(com.nortavia.arabook.AppTestRunner.class)
@Config(shadows = ViewerMarksTest.PageCalls.class)
public class ViewerMarksTest {
  private ViewerBook library;

  @Before
  public void setUp() throws Exception {
    library = new ViewerBook();
    // sent is static and lives as long as the class, so it is emptied before each test.
    PageCalls.sent.clear();
  }

  @After
  public void tearDown() {
    library.stop();
  }

  /** WebViewFrame that also keeps every call the engine sends into a page. */
  @Implements(WebView.class)
  public static class PageCalls extends WebViewFrame {
    static final List<String> sent = new ArrayList<>();

    @Implementation
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
      // Recorded before delegating, so WebViewFrame still handles the call as usual.
      sent.add(script);
      super.evaluateJavascript(script, callback);
    }
  }

  /** The book read from the start (its pages counted), and the WebView of the page shown. */
  private WebView shownPage(ViewerActivity viewer) throws Exception {
    // Reads again only while the loading text still shows, for at most three rounds, answering
    // with 3 pages per chapter.
    for (int i = 0; i < 3 && viewer.findViewById(R.id.loadingText).getVisibility() != View.GONE; i++)
      ViewerBook.read(viewer, 3); // more than one wait when the sandbox is new (the drawing test's) and the machine busy
    // The shown spread is taken from the viewer's private engine by reflection; its right WebView
    // is the page the marks are placed on.
    ViewGroup content = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(viewer, "epubViewer"), "getShowingView2");
    return ReflectionHelpers.getField(content, "rightWebView");
  }

  private ViewerActivity openBook() throws Exception {
    return library.open(library.download(1)).get();
  }

  /**
   * The first line as fractions of the page: 10% to 50% across and 10% to 15% down. Selections,
   * highlights and the drawn underline all use it.
   */
  private static final String LINE = "{\"left\":0.1,\"top\":0.1,\"right\":0.5,\"bottom\":0.15}";

  /** What the script sends when a selection is confirmed on the first line of the page. */
  private static void select(WebView page, String text) throws Exception {
    // The CFIs span characters 0 to 5 of one text node, with the single LINE rect.
    ViewerToolsTest.script(page, "{\"callbackName\":\"onSelectionChanged\",\"startCfi\":\"/4/2/1:0\",\"endCfi\":\"/4/2/1:5\","
        + "\"selectedText\":\"" + text + "\",\"rects\":[" + LINE + "]}");
  }

  private Map<String, JsonObject> serverAnnotations() {
    // The server keeps annotations per book number, then per annotation id. The inner map is null
    // until book 1 has one, hence the null checks in the waits.
    Map<Long, Map<String, JsonObject>> all = ReflectionHelpers.getField(library.server.account("reader@example.com"), "annotations");
    return all.get(1L);
  }

  private Annotation2 stored() {
    List<?> rows = library.prefs.findBooksBySeries(1);
    // Exactly one row is expected, so a duplicate save fails here.
    assertEquals(1, rows.size());
    return (Annotation2) rows.get(0);
  }

  /** The script places the stored highlight on the first line when asked; the reader taps it there. */
  private static void tapHighlight(WebView page, String id) throws Exception {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the engine may ask after a delay
    // The engine must have asked the page to place this very id before the answer is sent back.
    assertTrue(PageCalls.sent.stream().anyMatch(call -> call.contains("calculateAnnotations") && call.contains(id)));
    ViewerToolsTest.script(page, "{\"callbackName\":\"onAnnotationCalculated\",\"annotations\":[{\"type\":0,\"key\":\"" + id
        + "\",\"visible\":true,\"rects\":[" + LINE + "]}]}");
    // (0.3, 0.12) lies inside LINE, so the tap lands on the placed highlight.
    tap(page, 0.3f, 0.12f);
  }

  private static void tap(WebView page, float x, float y) {
    ViewGroup content = (ViewGroup) page.getParent();
    // Fractions become parent coordinates: on a page 1000 px wide with left 0, x 0.3 gives 300.
    float px = page.getLeft() + x * page.getWidth(), py = page.getTop() + y * page.getHeight();
    long t = SystemClock.uptimeMillis();
    content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
    // A down and an up at the same spot 10 ms apart make a tap; the idle then runs what the touch
    // posted.
    content.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, px, py, 0));
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void aSelectionBecomesAHighlightThatIsRecolouredAndDeleted() throws Exception {
    ViewerActivity viewer = openBook();
    WebView page = shownPage(viewer);
    // In the Java source, " \\n" puts the JSON escape \n into the script, so the page reports a
    // space and a newline.
    select(page, " \\n");
    assertTrue(viewer.findViewById(R.id.selectionMenu).getVisibility() != View.VISIBLE); // only blanks: no menu
    select(page, "첫 번째 ");
    assertEquals(View.VISIBLE, viewer.findViewById(R.id.selectionMenu).getVisibility());
    viewer.findViewById(R.id.annotationColorButton).performClick();
    viewer.findViewById(R.id.thirdColorButton).performClick(); // a colour for the selection, not yet stored
    assertEquals(View.VISIBLE, viewer.findViewById(R.id.selectionMenu).getVisibility());
    assertEquals(0, library.prefs.findBooksBySeries(1).size());
    // Only this click stores the row, in the colour picked above.
    viewer.findViewById(R.id.highlightButton).performClick();
    Annotation2 row = stored();
    assertEquals("첫 번째 ", row.getSelectedText());
    assertEquals("1장", row.getChapterTitle()); // the contents entry of the page
    // The value of the third swatch, as picked before saving.
    assertEquals(0x667FB7C6, row.getColor());
    // The upload is asynchronous, so the server's map is polled until the row's uuid appears; type
    // 1 is the highlight type.
    assertTrue(ServerTest.await(() -> serverAnnotations() != null && serverAnnotations().containsKey(row.getUuid())));
    assertEquals(1, serverAnnotations().get(row.getUuid()).get("intAnnotationType").getAsInt());

    // The page is asked where the stored highlight lies; a tap there opens its menu.
    tapHighlight(page, row.getUuid());
    assertEquals(View.VISIBLE, viewer.findViewById(R.id.selectionMenu).getVisibility());
    assertEquals(View.VISIBLE, viewer.findViewById(R.id.deleteButton).getVisibility());
    viewer.findViewById(R.id.annotationColorButton).performClick();
    assertEquals(View.VISIBLE, viewer.findViewById(R.id.annotationColorMenu).getVisibility());
    // Recolouring a stored mark saves at once, both locally and on the server, with no
    // confirmation.
    viewer.findViewById(R.id.secondColorButton).performClick();
    assertEquals(0x66BAD063, stored().getColor());
    assertTrue(ServerTest.await(() -> serverAnnotations().get(row.getUuid()).get("intAnnotationColor").getAsInt() == 0x66BAD063));

    tapHighlight(page, row.getUuid());
    viewer.findViewById(R.id.deleteButton).performClick();
    // Idling lets the confirm dialog's fragment commit before it is looked up by tag.
    shadowOf(Looper.getMainLooper()).idle();
    DialogFragment confirm = (DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag(MessageDialog2.TAG);
    confirm.getDialog().findViewById(R.id.positiveButton).performClick();
    // The row is removed and the server told only after the positive button.
    assertEquals(0, library.prefs.findBooksBySeries(1).size());
    assertEquals("하이라이트가 삭제되었습니다.", ShadowToast.getTextOfLatestToast());
    assertTrue(ServerTest.await(() -> serverAnnotations().isEmpty()));
  }

  @Test
  public void aMemoIsSavedOnASelectionAndAnEmptyOneIsRefused() throws Exception {
    ViewerActivity viewer = openBook();
    WebView page = shownPage(viewer);
    select(page, "첫 번째 ");
    viewer.findViewById(R.id.memoButton).performClick();
    EditText input = viewer.findViewById(R.id.memoInput);
    // Saving with the input still empty is refused with a toast and stores nothing.
    viewer.findViewById(R.id.memoSave).performClick();
    assertEquals("메모 내용을 입력해 주세요.", ShadowToast.getTextOfLatestToast());
    assertEquals(0, library.prefs.findBooksBySeries(1).size());

    input.setText("다시 읽기");
    viewer.findViewById(R.id.memoSave).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    DialogFragment confirm = (DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag(MessageDialog2.TAG);
    // Saving a memo also goes through the MessageDialog2 confirmation.
    confirm.getDialog().findViewById(R.id.positiveButton).performClick();
    assertEquals("메모가 저장되었습니다.", ShadowToast.getTextOfLatestToast());
    assertEquals("다시 읽기", stored().getNote());
    assertEquals(0x66E7D87D, stored().getColor()); // the first swatch until another is chosen
    assertTrue(ServerTest.await(() -> serverAnnotations() != null && !serverAnnotations().isEmpty()));
    assertEquals("다시 읽기", serverAnnotations().get(stored().getUuid()).get("strAnnotationMemo").getAsString());
    // Once the save is confirmed, the memo editor is gone from the view tree.
    assertEquals(null, viewer.findViewById(R.id.memoInput));

    // The memo of a stored highlight opens with its text and can be deleted.
    String id = stored().getUuid();
    tapHighlight(page, id);
    viewer.findViewById(R.id.memoButton).performClick();
    // Opening the memo of the tapped highlight fills the input with its stored text.
    assertEquals("다시 읽기", ((EditText) viewer.findViewById(R.id.memoInput)).getText().toString());
    viewer.findViewById(R.id.memoDelete).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    confirm = (DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag(MessageDialog2.TAG);
    confirm.getDialog().findViewById(R.id.positiveButton).performClick();
    assertEquals("메모가 삭제되었습니다.", ShadowToast.getTextOfLatestToast());
    assertEquals(0, library.prefs.findBooksBySeries(1).size());
    assertTrue(ServerTest.await(() -> serverAnnotations().isEmpty()));
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void anUnderlineFromTheServerIsDrawnAsABarUnderItsLine() throws Exception {
    JsonObject underline = new JsonObject();
    underline.addProperty("strAnnotationID", "u1");
    underline.addProperty("lngEBookNo", 1);
    underline.addProperty("intAnnotationType", 2); // 1 highlight, 2 underline, 3 strike
    underline.addProperty("intAnnotationColor", 0xFF0000FF);
    underline.addProperty("strCfi", "epubcfi(/6/2!,/4/2/1:0,/4/2/1:5)");
    underline.addProperty("strAnnotationText", "첫 번째 ");
    underline.addProperty("strRegDate", "2026-12-01 10:00:00");
    // Put straight into the server's map for book 1 before the book opens, so the mark arrives
    // with the book's annotations.
    Map<Long, Map<String, JsonObject>> all = ReflectionHelpers.getField(library.server.account("reader@example.com"), "annotations");
    all.computeIfAbsent(1L, k -> new java.util.LinkedHashMap<>()).put("u1", underline);
    ViewerActivity viewer = openBook();
    WebView page = shownPage(viewer);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    assertTrue(PageCalls.sent.stream().anyMatch(call -> call.contains("calculateAnnotations") && call.contains("u1")));
    // The page's answer places u1 on LINE, the same rect a local highlight would get.
    ViewerToolsTest.script(page, "{\"callbackName\":\"onAnnotationCalculated\",\"annotations\":[{\"type\":0,\"key\":\"u1\",\"visible\":true,\"rects\":[" + LINE + "]}]}");
    View content = (View) page.getParent();
    Bitmap drawn = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
    content.draw(new Canvas(drawn));
    // x is 30% across the page, inside LINE. bottom is LINE's last pixel row: on a page 800 px
    // high with top 0, that is round(120) - 1 = 119.
    int x = page.getLeft() + page.getWidth() * 3 / 10, bottom = page.getTop() + Math.round(page.getHeight() * 0.15f) - 1;
    // The bar on LINE's bottom row is drawn in the annotation's own colour.
    assertEquals(0xFF0000FF, drawn.getPixel(x, bottom));
    assertTrue(drawn.getPixel(x, bottom - 8) != 0xFF0000FF); // the line itself is not filled
  }

  private static boolean lastCallIs(String call) {
    // Checks only the newest recorded script; the list must not be empty.
    return PageCalls.sent.get(PageCalls.sent.size() - 1).contains(call);
  }

  @Test
  public void readAloudSpeaksThePageSentenceBySentenceTurnsAtItsEndAndStops() throws Exception {
    ViewerActivity viewer = openBook();
    WebView page = shownPage(viewer);
    viewer.findViewById(R.id.ttsButton).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Starting read-aloud asks the page to begin from its left page.
    assertTrue(lastCallIs("{\"functionName\":\"startTTS\",\"startPage\":\"left\"}"));
    // Cleared so that the startTTS check below can only match a call made after the sentence is
    // spoken.
    PageCalls.sent.clear();
    ViewerToolsTest.script(page, "{\"callbackName\":\"onTTSChanged\",\"selectedText\":\"첫 번째 책.\"}");
    // The sentence the page sends in onTTSChanged is passed to TextToSpeech as it is.
    assertEquals("첫 번째 책.", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(lastCallIs("startTTS")); // spoken: the page is asked for its next sentence

    // The page's WebView sits in a content view inside the ViewPager, two parents up.
    ViewPager pager = (ViewPager) page.getParent().getParent();
    int shown = pager.getCurrentItem();
    // _THE_END_ is not spoken: it turns the pager one item forward.
    ViewerToolsTest.script(page, "{\"callbackName\":\"onTTSChanged\",\"selectedText\":\"_THE_END_\"}");
    assertEquals(shown + 1, pager.getCurrentItem());
    viewer.findViewById(R.id.ttsButton).performClick();
    // A second click stops reading: stopTTS is sent to the page and a toast follows.
    assertTrue(lastCallIs("stopTTS"));
    assertEquals("stop tts", ShadowToast.getTextOfLatestToast());
  }
}
