/*
 * Gathers static helpers that keep no state between calls. They cover context lookup, view
 * visibility and keyboard control, dialog lookup by tag, orientation locking, dp and url
 * conversion, date and platform text, the device id hash, and building LocalBook records. Each
 * public createLocalBook overload unpacks one server book type into the private overload. The
 * private overload derives the file paths from the session's download directory.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.nortavia.arabook.BaseApplication;
import com.nortavia.arabook.network.model.ApiResponseLibraryEbookListModel.EBookInfo;
import com.nortavia.arabook.network.model.EBookModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.model.ChapterItem;
import app.model.LocalBook;
import app.session.PreferenceStore;
import app.ui.BaseDialogFragment;

/** Small static helpers shared by the screens, the downloads and the backend client. */
public final class AppUtils {

    /**
     * The constructor is private, so the class is never instantiated.
     */
    private AppUtils() {
    }

    /** The context of an activity, fragment, view or context. */
    public static Context contextOf(Object any) {
        if (any instanceof Fragment) {
            return ((Fragment) any).getContext();
        }
        if (any instanceof View) {
            return ((View) any).getContext();
        }
        // Anything else is cast as is. A Context passes through, null returns null, and any other
        // type throws ClassCastException.
        return (Context) any;
    }

    /** A new local record for a book of the server's list, stored as <download dir>/<book id>.epub and .jpg. */
    public static LocalBook createLocalBook(EBookModel book, PreferenceStore session) {
        // The getters are passed in the private overload's parameter order. Both public overloads
        // must keep that order.
        return createLocalBook(session, book.getEBookNo(), book.getEBookName(), book.getAuthorName(),
                book.getSeriesFlag(), book.getSeriesNo(), book.getSeriesName(), book.getSeriesEpisode(),
                book.getGenreNo(), book.getGenreName(), book.getCategoryNo(), book.getCategoryName(),
                book.getRegDate(), book.getEBookChgDate());
    }

    public static LocalBook createLocalBook(EBookInfo book, PreferenceStore session) {
        return createLocalBook(session, book.getEBookNo(), book.getEBookName(), book.getAuthorName(),
                book.getSeriesFlag(), book.getSeriesNo(), book.getSeriesName(), book.getSeriesEpisode(),
                book.getGenreNo(), book.getGenreName(), book.getCategoryNo(), book.getCategoryName(),
                book.getRegDate(), book.getEBookChgDate());
    }

    private static LocalBook createLocalBook(PreferenceStore session, long ebookNo, String title, String author,
            int seriesFlag, int seriesNo, String seriesName, int seriesEpisode, int genreNo, String genreName,
            int categoryNo, String categoryName, String regDate, String ebookChgDate) {
        // The ebook number becomes the file name. For example, book 1234 with download directory
        // /d gives /d/1234.epub and /d/1234.jpg.
        String bookId = String.valueOf(ebookNo);
        // getAbsolutePath resolves a relative download directory against the process's working
        // directory.
        String path = new File(session.getContentDownloadDirectory(), bookId).getAbsolutePath();
        return new LocalBook()
                .setBookId(bookId)
                .setEbookNo(ebookNo)
                .setTitle(title)
                .setAuthor(author)
                .setFilePath(path + ".epub")
                .setFileExt("epub")
                .setThumbnailPath(path + ".jpg")
                .setThumbnailExt("jpg")
                .setSeriesFlag(seriesFlag)
                .setSeriesNo(seriesNo)
                .setSeriesName(seriesName)
                .setSeriesEpisode(seriesEpisode)
                .setGenreNo(genreNo)
                .setGenreName(genreName)
                .setCategoryNo(categoryNo)
                .setCategoryName(categoryName)
                .setRegDate(regDate)
                .setEbookChgDate(ebookChgDate);
    }

    public static float dpToPx(float dp, Context context) {
        // Scales by the display density. At density 2.0, 8 dp gives 16 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static BaseDialogFragment findDialog(FragmentManager manager, String tag) {
        // Returns null when no fragment has the tag. A fragment of another type under that tag
        // throws ClassCastException.
        return (BaseDialogFragment) manager.findFragmentByTag(tag);
    }

    /** Shows the dialog under the tag its arguments carry. */
    public static void showDialog(FragmentManager manager, BaseDialogFragment dialog) {
        Bundle args = dialog.getArguments();
        // A dialog with no arguments, or with no DIALOG_TAG entry, is shown with a null tag.
        dialog.show(manager, args == null ? null : args.getString("DIALOG_TAG"));
    }

    /** The device id the application stores: MD5 hex of the MAC address and the id name. */
    public static String getDeviceId(Context context) {
        // The context is ignored, so both overloads return the same hash.
        return getDeviceId(true);
    }

    public static String getDeviceId(boolean unused) {
        // The suffix is the same text on every device, so the hash changes only with the MAC
        // address. The result is 32 lowercase hex characters.
        return HashUtils.hash(BaseApplication.getMacAddress() + Settings.Secure.ANDROID_ID.toUpperCase());
    }

    /** The title of the item with the given id, or "" when none has it. */
    public static String getItemName(int id, List items) {
        // Every element is cast to ChapterItem, so a list holding any other type throws
        // ClassCastException. When ids repeat, the first match wins.
        for (Object item : items) {
            if (((ChapterItem) item).getId() == id) {
                return ((ChapterItem) item).getTitle();
            }
        }
        return "";
    }

    /** The active network's type name, such as "WIFI" or "MOBILE"; "" without a network. */
    public static String getNetworkTypeName(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is handled the same way as having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    public static String getPlatformInfo(boolean withVersion) {
        return withVersion ? "Android " + Build.VERSION.RELEASE : "Android";
    }

    /** Today as yyyy-MM-dd. */
    public static String getToday() {
        // Locale.US keeps Western digits whatever the device language is. The time zone is the
        // device default.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        // GONE rather than INVISIBLE, so the view also gives up its space in the layout.
        view.setVisibility(View.GONE);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard whether it was opened explicitly or implicitly. A view with no
        // window token changes nothing.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // When nothing has focus, the decor view supplies the window token that hiding the
        // keyboard needs.
        hideKeyboard(focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void showKeyboard(View view) {
        // The view takes focus first, because the input method attaches to the focused view.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean isTablet(Context context) {
        // Masks out the size bits of screenLayout. Large and extra-large screens count as tablets;
        // small and normal screens do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Keeps the activity in the orientation it has now. */
    public static void lockOrientation(Activity activity) {
        // The activity stays in its current orientation until unlockOrientation hands the choice
        // back to the system.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    public static void unlockOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /** A protocol-relative url ("//host/...") gets "http:"; null stays null. */
    public static String prepareUrl(String url) {
        if (url != null && url.startsWith("//")) {
            return "http:" + url;
        }
        return url;
    }

    public static void clearText(EditText editText) {
        editText.setText("");
    }

    public static Uri toUri(String url) {
        // Uri.parse does not check the text. A null url throws NullPointerException.
        return Uri.parse(url);
    }
}
