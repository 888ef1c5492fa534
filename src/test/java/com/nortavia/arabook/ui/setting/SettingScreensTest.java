/*
 * Checks the settings screens reached from ContentActivity's drawer: the app setting toggles, the
 * storage dialog, the shelf editor and adding local EPUB files. Every test signs in first in
 * signInToSettings. openSettings builds the content shell and clicks the app setting item. It then
 * pauses and stops the shell and builds AppSettingActivity from the recorded intent. find and
 * toggle locate rows by their visible label. The shelf and file tests keep their screen in a field
 * so the small helpers can reach it.
 */
package com.nortavia.arabook.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.MessageDialog2;
import app.dialog.ProgressDialog;
import app.dialog.TextInputDialog;
import app.model.LocalFile;
import app.session.PreferenceStore;
import app.settings2.StorageSettingFragment;
import com.nortavia.arabook.R;
import com.nortavia.arabook.ServerTest;
import com.nortavia.arabook.ui.MyBookAddActivity;
import com.nortavia.arabook.ui.content.ContentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowToast;


/** The settings screens, reached from the library's drawer as the app reaches them. */
public class SettingScreensTest extends ServerTest {
  /**
   * The app's preference store, read after signing in so the tests check what each screen stored.
   */
  private PreferenceStore prefs;

  @Before
  public void signInToSettings() {
    signIn();
    prefs = app.getSettings();
  }

  /** The view showing the text, or null. */
  static View find(View view, String text) {
    // Depth first; returns the first TextView whose whole text equals the string.
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
    if (view instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = find(((ViewGroup) view).getChildAt(i), text);
        if (found != null) return found;
      }
    return null;
  }

  /** The switch in the settings row labelled so. */
  static CompoundButton toggle(AppSettingActivity screen, String label) {
    // Takes the label's parent row and returns its child at index 1, where each settings row
    // places its switch after the label.
    return (CompoundButton) ((ViewGroup) find(screen.getWindow().getDecorView(), label).getParent()).getChildAt(1);
  }

  AppSettingActivity openSettings() {
    Intent toContent = new Intent(app, ContentActivity.class).putExtra("fragment", 10001);
    org.robolectric.android.controller.ActivityController<ContentActivity> shell = Robolectric.buildActivity(ContentActivity.class, toContent).setup();
    ContentActivity content = shell.get();
    content.findViewById(R.id.appSettingItem).performClick();
    Intent next = shadowOf(content).getNextStartedActivity();
    // Stopping the shell makes it stay behind the settings screen, as on a device, rather than
    // remaining resumed.
    shell.pause().stop(); // behind the settings screen, as on a device
    assertEquals(AppSettingActivity.class.getName(), next.getComponent().getClassName());
    return Robolectric.buildActivity(AppSettingActivity.class, next).setup().get();
  }

  @Test
  public void settingsShowTheStoredAndServerValuesAndStoreEachToggle() throws Exception {
    AppSettingActivity settings = openSettings();
    View screen = settings.getWindow().getDecorView();
    // Waiting for this text to appear means the screen has filled in its values.
    assertTrue(await(() -> find(screen, "1.3.12 (1.0.0)") != null));
    // the push flag is a reply of its own
    assertTrue(await(() -> toggle(settings, "푸시 알림 받기").isChecked()));
    assertTrue(prefs.isPushRecv());
    // The storage row shows internal memory as the current choice.
    assertTrue(find(screen, "내장 메모리") != null);

    boolean dark = prefs.isSettingUseDarkTheme(), mobile = prefs.isSettingUseNetwork(), sync = prefs.isReadingProgressAutoSync();
    // The expected mode is the opposite of the stored flag: with dark on, the tap should give
    // MODE_NIGHT_NO.
    int night = dark ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES; // the theme switches at once
    ((View) toggle(settings, "어두운 테마").getParent()).performClick();
    assertEquals(night, AppCompatDelegate.getDefaultNightMode());
    toggle(settings, "Wi-Fi에서만 다운로드").performClick();
    toggle(settings, "독서 진도 자동 동기화").performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(night, AppCompatDelegate.getDefaultNightMode()); // sync leaves the theme alone
    assertEquals(!dark, prefs.isSettingUseDarkTheme());
    assertEquals(!dark, toggle(settings, "어두운 테마").isChecked());
    assertEquals(!mobile, prefs.isSettingUseNetwork());
    // Each tap stores the flipped value: the dark, network and sync flags are all inverted.
    assertEquals(!sync, prefs.isReadingProgressAutoSync());

    toggle(settings, "푸시 알림 받기").performClick();
    // Turning push off stores false locally at once.
    assertFalse(prefs.isPushRecv());
    // The sleeps give the push change and the reopened screen's replies time before the checks
    // that follow.
    Thread.sleep(300);
    AppSettingActivity again = openSettings(); // the server's flag, read again, stays off
    assertTrue(await(() -> find(again.getWindow().getDecorView(), "1.3.12 (1.0.0)") != null));
    Thread.sleep(300);
    shadowOf(Looper.getMainLooper()).idle();
    // On a new screen, push stays off and the dark and sync switches keep their new values.
    assertFalse(toggle(again, "푸시 알림 받기").isChecked());
    assertEquals(!dark, toggle(again, "어두운 테마").isChecked());
    assertEquals(!sync, toggle(again, "독서 진도 자동 동기화").isChecked());
  }

  /** A device with a memory card: a second external volume. */
  @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
  public static class ShadowMemoryCard extends ShadowContextImpl {
    /**
     * Returns the primary external files dir plus a sibling "sdcard1", so the app sees two volumes
     * and enables the external storage button.
     */
    @Implementation
    protected File[] getExternalFilesDirs(String type) {
      File primary = getExternalFilesDir(type);
      return new File[] {primary, new File(primary.getParentFile(), "sdcard1")};
    }
  }

  @Test
  @Config(shadows = ShadowMemoryCard.class)
  public void storageDialogSwitchesToTheMemoryCardAndBack() throws Exception {
    AppSettingActivity settings = openSettings();
    View screen = settings.getWindow().getDecorView();
    settings.findViewById(R.id.btn_storage_setting).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The looper is drained first so the dialog's fragment transaction has run before it is looked
    // up by TAG.
    StorageSettingFragment dialog = (StorageSettingFragment) settings.getSupportFragmentManager().findFragmentByTag(StorageSettingFragment.TAG);
    View external = dialog.getDialog().findViewById(R.id.btn_external);
    assertTrue(external.isEnabled());
    external.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("storage_external", prefs.getSettingStorage());
    // Choosing the external volume stores "storage_external" and moves the download directory
    // under sdcard1.
    assertTrue(prefs.getContentDownloadDirectory().contains("sdcard1"));
    assertEquals("저장 위치가 변경되었습니다.", ShadowToast.getTextOfLatestToast());
    assertTrue(find(screen, "외장 메모리") != null);
    // The dialog removes itself once the change is made.
    assertFalse(dialog.isAdded());

    settings.findViewById(R.id.btn_storage_setting).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    dialog = (StorageSettingFragment) settings.getSupportFragmentManager().findFragmentByTag(StorageSettingFragment.TAG);
    dialog.getDialog().findViewById(R.id.btn_internal).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Switching back stores "storage_inner", and the screen's storage row shows internal memory
    // again.
    assertEquals("storage_inner", prefs.getSettingStorage());
    assertTrue(find(screen, "내장 메모리") != null);
  }

  /**
   * The shelf editor under test, kept in a field so shelves, row and dialogView can reach it.
   */
  private LibrarySettingActivity screen;

  /**
   * Lays the list out in a 1000x2000 box so every shelf row exists as a child view, then reads
   * their labels in order.
   */
  private List<String> shelves() {
    shadowOf(Looper.getMainLooper()).idle();
    RecyclerView list = screen.findViewById(R.id.recycler_view);
    list.measure(0, 0);
    list.layout(0, 0, 1000, 2000);
    List<String> names = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) names.add(((TextView) list.getChildAt(i).findViewById(R.id.reorderItemText)).getText().toString());
    return names;
  }

  private void assertShelves(String... names) throws InterruptedException {
    // await's result is ignored here; the assertEquals after it reports the actual list if the
    // wait ran out.
    await(() -> shelves().equals(List.of(names)));
    assertEquals(List.of(names), shelves());
  }

  /**
   * The button in the laid-out row at that child index; it relies on shelves having laid the list
   * out first.
   */
  private View row(int index, int button) {
    RecyclerView list = screen.findViewById(R.id.recycler_view);
    return list.getChildAt(index).findViewById(button);
  }

  /**
   * Drains the looper first so the dialog fragment is added before its Dialog is read.
   */
  private View dialogView(String tag, int id) {
    shadowOf(Looper.getMainLooper()).idle();
    return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(id);
  }

  /**
   * Types the name into the name dialog and saves it, then lets the result apply.
   */
  private void enterName(String name) {
    ((EditText) dialogView(TextInputDialog.TAG, R.id.nameInput)).setText(name);
    dialogView(TextInputDialog.TAG, R.id.saveButton).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Counts every changeBookshelf broadcast the app has sent so far, across all screens.
   */
  private int changeBroadcasts() {
    int n = 0;
    for (Intent sent : shadowOf(app).getBroadcastIntents())
      if ("com.nortavia.arabook.changeBookshelf".equals(sent.getAction())) n++;
    return n;
  }

  @Test
  public void shelvesAreAddedMovedRenamedAndDeleted() throws Exception {
    AppSettingActivity settings = openSettings();
    settings.findViewById(R.id.btn_library_setting).performClick();
    Intent next = shadowOf(settings).getNextStartedActivity();
    screen = Robolectric.buildActivity(LibrarySettingActivity.class, next).setup().get();
    // The editor starts with no shelves.
    assertShelves();

    screen.findViewById(R.id.add_library_button).performClick();
    // A name of only spaces is refused with a toast and adds nothing.
    enterName("  ");
    assertEquals("이름을 입력해 주세요.", ShadowToast.getTextOfLatestToast());
    enterName("소설");
    screen.findViewById(R.id.add_library_button).performClick();
    enterName("만화");
    assertShelves("소설", "만화");
    // Two shelves added, so two change broadcasts have been sent.
    assertEquals(2, changeBroadcasts());

    screen.findViewById(R.id.add_library_button).performClick();
    enterName("소설");
    // A taken name brings up a message dialog under ProgressDialog.TAG, and the list stays the
    // same.
    await(() -> screen.getSupportFragmentManager().findFragmentByTag(ProgressDialog.TAG) != null);
    assertEquals("같은 이름의 책장이 이미 있습니다.", ((TextView) dialogView(ProgressDialog.TAG, R.id.dialogMessage)).getText().toString());
    assertShelves("소설", "만화");

    // Moving the first row down swaps the two shelves; moving the second row up swaps them back.
    row(0, R.id.reorderDownButton).performClick();
    assertShelves("만화", "소설");
    row(1, R.id.reorderUpButton).performClick();
    assertShelves("소설", "만화");

    // The select button renames the shelf: "만화" becomes "웹툰".
    row(1, R.id.reorderSelectButton).performClick();
    enterName("웹툰");
    assertShelves("소설", "웹툰");

    row(0, R.id.reorderRemoveButton).performClick();
    // Deleting asks first, naming the shelf in quotes.
    assertEquals("“소설” 책장을 삭제하시겠습니까?", ((TextView) dialogView(MessageDialog2.TAG, R.id.messageText)).getText().toString());
    dialogView(MessageDialog2.TAG, R.id.positiveButton).performClick();
    assertShelves("웹툰");
    assertEquals(5, changeBroadcasts()); // each add (a taken name too), the rename and the delete
  }

  private MyBookAddActivity adder;

  /**
   * Reads names from the adapter's LocalFile items, so the list needs no layout.
   */
  private List<String> files() {
    shadowOf(Looper.getMainLooper()).idle();
    ListView list = adder.findViewById(R.id.lvFiles);
    List<String> names = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((LocalFile) list.getAdapter().getItem(i)).getName());
    return names;
  }

  private void tap(int position) {
    ListView list = adder.findViewById(R.id.lvFiles);
    // The view is null and the position doubles as the id, which is enough to fire the list's item
    // click.
    list.performItemClick(null, position, position);
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void myBookAddBrowsesFoldersAndConfirmsTheTickedEpubFiles() throws Exception {
    File root = Environment.getExternalStorageDirectory();
    new File(root, "Books").mkdirs();
    // Builds a Books folder holding a.epub, B.EPUB and notes.txt, plus z.epub at the storage root.
    for (String name : new String[] {"Books/a.epub", "Books/B.EPUB", "Books/notes.txt", "z.epub"}) new File(root, name).createNewFile();
    AppSettingActivity settings = openSettings();
    settings.findViewById(R.id.btn_my_book_add).performClick();
    ShadowActivity.IntentForResult next = shadowOf(settings).getNextStartedActivityForResult();
    // The settings screen starts the adder for a result with request code 40001.
    assertEquals(40001, next.requestCode);
    MyBookAddActivity refused = Robolectric.buildActivity(MyBookAddActivity.class, next.intent).setup().get();
    assertEquals(60001, shadowOf(refused).getLastRequestedPermission().requestCode);
    // With both storage permissions denied, the adder shows a toast and finishes.
    refused.onRequestPermissionsResult(60001, shadowOf(refused).getLastRequestedPermission().requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
    assertEquals("저장소 권한이 필요합니다.", ShadowToast.getTextOfLatestToast());
    assertTrue(refused.isFinishing());

    // With the permissions granted before it opens, the second adder lists files at once.
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    adder = Robolectric.buildActivity(MyBookAddActivity.class, next.intent).setup().get();

    assertEquals(View.GONE, adder.findViewById(R.id.layoutEmpty).getVisibility());
    // The root lists the folder and the .epub file. notes.txt is left out, and B.EPUB is kept, so
    // the extension check ignores case.
    assertEquals(List.of("Books", "z.epub"), files());
    // Tapping the folder opens it, and tvPath shows its absolute path.
    tap(0);
    assertEquals(new File(root, "Books").getAbsolutePath(), ((TextView) adder.findViewById(R.id.tvPath)).getText().toString());
    assertEquals(List.of("a.epub", "B.EPUB"), files());

    // Confirming with nothing ticked only shows a prompt to pick a file.
    adder.findViewById(R.id.btnConfirm).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    DialogFragment prompt = (DialogFragment) adder.getSupportFragmentManager().findFragmentByTag(ProgressDialog.TAG);
    assertEquals("추가할 파일을 선택해 주세요.", ((TextView) prompt.getDialog().findViewById(R.id.dialogMessage)).getText().toString());
    prompt.dismiss();

    // Tapping position 1 ticks B.EPUB. The confirm dialog lists each ticked file as "* name" on
    // its own line.
    tap(1);
    adder.findViewById(R.id.btnConfirm).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    DialogFragment confirm = (DialogFragment) adder.getSupportFragmentManager().findFragmentByTag(MessageDialog2.TAG);
    assertEquals("* B.EPUB\n", ((TextView) confirm.getDialog().findViewById(R.id.messageText)).getText().toString());
    confirm.getDialog().findViewById(R.id.positiveButton).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // After the confirmation, the bottom bar becomes visible.
    assertEquals(View.VISIBLE, adder.findViewById(R.id.layoutBottomBar).getVisibility());

    // The up button returns to the root listing.
    adder.findViewById(R.id.btnUp).performClick();
    assertEquals(List.of("Books", "z.epub"), files());
    adder.findViewById(R.id.btnBack).performClick();
    // The back button finishes the adder with result code 101.
    assertEquals(101, shadowOf(adder).getResultCode());
    assertTrue(adder.isFinishing());
  }
}
