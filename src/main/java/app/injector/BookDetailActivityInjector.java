/*
 * Assigns the given DownloadManager to the activity's downloadManager field, replacing any earlier
 * value.
 */
package app.injector;

import app.download.DownloadManager;

import com.nortavia.arabook.ui.BookDetailActivity;

public abstract class BookDetailActivityInjector {
    public static void injectDetailHelper(BookDetailActivity activity, final DownloadManager downloadManager) {
        activity.downloadManager = downloadManager;
    }
}
