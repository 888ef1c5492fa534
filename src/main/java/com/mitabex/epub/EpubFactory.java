/*
 * Static entry points that build the reader, the loader and the path provider from the same book
 * arguments. Providers share a single SQLite-backed store, which is created and opened on first
 * use and kept in a static field until release().
 */
package com.mitabex.epub;

import android.content.Context;

import app.epub.ZipSource;

public abstract class EpubFactory {

    private static SqliteEpubRepository sharedStore;

    public static EpubReader create(Context context, String bookId,
                                    String bookRoot,
                                    EpubPaths epubPaths,
                                    ReaderOptions options) {
        return new EpubManager(context, bookId, bookRoot, epubPaths, options);
    }

    public static EpubLoader createLoader(
            Context context,
            String bookId,
            String bookRoot,
            EpubPaths epubPaths,
            EpubLoader.ParseMode mode) throws EpubException.EpubNoPermissionException, EpubException.EpubProviderException {
        return new EpubParser(context, bookId, bookRoot, epubPaths, mode);
    }
    public static EpubPaths createProvider(
            Context context,
            ZipSource zipSource,
            ReaderOptions options) throws EpubException.EpubNoPermissionException, EpubException.EpubProviderException {
        // Passes a null listener, so if this call creates the shared store, the store gets no
        // listener.
        return new EpubLocalServer(
                context,
                zipSource,
                getSharedStore(context, null),
                options);
    }

    /**
     * Releases the store and then clears the field, so the next getSharedStore call creates and
     * opens a fresh store.
     */
    public static void release() {
        if (sharedStore != null) sharedStore.release();
        sharedStore = null;
    }

    /**
     * The listener is used only when this call creates the store. Later calls return the existing
     * instance and ignore their listener argument.
     */
    public static EpubSource getSharedStore(Context context, EpubSource.Listener listener) {
        if (sharedStore == null) {
            sharedStore = new SqliteEpubRepository(context, listener);
            sharedStore.open();
        }
        return sharedStore;
    }
}
