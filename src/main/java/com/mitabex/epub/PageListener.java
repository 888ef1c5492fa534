/*
 * Callbacks invoked by PageAdapter and PageChangeListener; both callers ignore the boolean
 * results.
 */
package com.mitabex.epub;

public interface PageListener {

    boolean onNextPage(EpubContentView epubContentView);

    void onScrollIdle();

    boolean onPageInstantiated(EpubContentView contentView);

    boolean onPreviousPage(EpubContentView view);
}
