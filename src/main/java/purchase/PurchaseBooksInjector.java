/*
 * Writes the given DownloadManager into the fragment's public downloadManager field, which
 * onViewCreated needs.
 */
package purchase;

import app.download.DownloadManager;

public abstract class PurchaseBooksInjector {

    public static void injectDownloadManager(PurchaseBooksFragment fragment, DownloadManager manager) {
        fragment.downloadManager = manager;
    }
}
