/*
 * Checks that the settings actions write, through SettingsStoreAdapter, to the keys
 * PreferenceStore reads, and that the source objects read them back. It covers the toggles, the
 * library category options, the toolbar entry and the storage location. Each test builds the
 * adapter over a new DatabaseHelper and a PreferenceStore on the same application context, so a
 * value an action writes is visible to the session reader.
 */
package app.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import app.library.db.DatabaseHelper;
import app.notes.SettingsStoreAdapter;
import app.session.PreferenceStore;
import model.BookRecord;
import model.Progress;
import model.ReaderSettings;
import model.ShelfType;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.nortavia.arabook.AppTestRunner;

/** App settings through the setting sources and actions, stored where PreferenceStore reads them. */
@RunWith(AppTestRunner.class)
public class SettingsActionsTest {

    private Context context;
    private SettingsStoreAdapter gateway;
    private PreferenceStore session;

    @Before
    public void open() {
        context = RuntimeEnvironment.getApplication();
        gateway = new SettingsStoreAdapter(new DatabaseHelper(context), null);
        session = new PreferenceStore(context);
    }

    @Test
    public void togglesAreStoredUnderTheSessionKeys() {
        new SetDarkModeAction(gateway).apply(true);
        new SetNotificationsAction(gateway).apply(true);
        new SetWifiOnlyAction(gateway).apply(true);
        new SetAutoSyncAction(gateway).apply(false);

        assertTrue(session.isSettingUseDarkTheme());
        assertTrue(session.isPushRecv());
        // Wifi-only set to true must read back as isSettingUseNetwork false, so the two flags are
        // stored inverted.
        assertFalse(session.isSettingUseNetwork());
        assertFalse(session.isReadingProgressAutoSync());
        // ShelfSource is applied to null and, with nothing else set, reports cover, spine and read
        // on, lock off and the inner storage label.
        ReaderSettings shown = new ShelfSource(gateway).apply(null);
        assertTrue(shown.hasCover && shown.hasSpine && shown.isRead);
        assertFalse(shown.isLocked);
        assertEquals("storage_inner", shown.label);
    }

    @Test
    public void libraryOptionsAndMenuEntryRoundTrip() {
        Progress options = new Progress();
        options.current = 1;
        options.finished = true;
        options.total = 2;
        new SaveCategoryAction(gateway).apply(options);
        // CategorySource must return exactly the current, finished and total values that
        // SaveCategoryAction stored.
        Progress back = new CategorySource(gateway).apply(null);
        assertEquals(1, back.current);
        assertTrue(back.finished);
        assertEquals(2, back.total);

        BookRecord entry = new ItemSource(gateway).apply(null);
        assertEquals(ShelfType.SHELF, entry.type);
        entry.type = ShelfType.CATEGORY;
        entry.id = 7;
        new SaveItemAction(gateway).apply(entry);
        // A CATEGORY entry with id 7 is stored as toolbar item type 2 and category code 7.
        assertEquals(2, session.getToolbarItemType());
        assertEquals(7, session.getToolbarCategoryCode());
    }

    @Test
    public void externalStorageFallsBackToInnerWithoutASecondVolume() {
        StoragePathAction storage = new StoragePathAction(gateway, context);
        String inner = context.getExternalFilesDir("Download").getAbsolutePath();

        // With no second storage volume the external choice fails. The setting and the download
        // directory stay on the inner Download folder under the app's external files directory.
        assertFalse(storage.apply("storage_external").success);
        assertEquals("storage_inner", session.getSettingStorage());
        assertEquals(inner, session.getContentDownloadDirectory());
        assertTrue(storage.apply("storage_inner").success);
    }
}
