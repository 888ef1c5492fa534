/*
 * Declares a book loader that reports its progress to a single listener through callbacks for
 * start, update, completion and failure of loading.
 */
package com.mitabex.epub;

import com.mitabex.epub.model.Book;

public interface EpubLoader {

    enum ParseMode {
        STRICT, NORMAL,
    }

    interface Listener {

        void onBookUpdated(EpubLoader loader, Book book);

        void onBookLoaded(EpubLoader loader, Book book);

        void onLoadFailed(EpubLoader loader, EpubException error);

        void onLoadStarted(EpubLoader loader);
    }

    void setListener(Listener listener);
}
