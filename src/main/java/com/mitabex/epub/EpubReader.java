/*
 * Declares the reader's operations: opening and closing, attaching views, navigation by page,
 * anchor, CFI or scroll position, highlights, media overlay and zoom. It also nests the callback
 * interfaces through which it reports lifecycle, loading and user events. EpubFactory.create
 * returns an EpubManager typed as this interface.
 */
package com.mitabex.epub;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.mitabex.epub.model.Book;
import com.mitabex.epub.model.EpubCFI;
import com.mitabex.epub.model.Highlight;
import com.mitabex.epub.model.Navigation;
import com.mitabex.epub.model.Publication;
import com.mitabex.epub.model.ReadingState;

import java.util.List;

import app.reader.model.LayoutType;
import app.reader.model.PageDirection;

public interface EpubReader {

    /**
     * Declares no methods.
     */
    interface ContentCallback {
    }

    interface LifecycleListener {

        void onAttach(EpubReader reader);

        void onDetach(EpubReader reader);
    }

    void open2();

    void close();

    void reload();

    void setAnchorFragment(String keyword);

    void setAnchor(String anchor);

    void setPageListener(ReaderOptions.Theme theme);

    Book getBook();

    PageDirection getPageDirection();

    LayoutType getLayout();

    void stopSpeech();

    boolean attachViews(FrameLayout parent, FrameLayout sideLayout);

    boolean dispatchSelection(ReaderOptions.TextStyle style, ReaderOptions.Theme theme);

    /**
     * Events are grouped as lifecycle (ready, start, stop, error, closed), page progress (loaded,
     * changed, scrolled, rendered), gestures (link, fling, pinch, annotation tap) and selection,
     * highlight and search results. Every event except onBookClosed receives the reader.
     */
    interface ReaderEvents {

        void onReaderReady(EpubReader reader);

        void onReaderStart(EpubReader reader);

        void onReaderStop(EpubReader reader);

        void onError2(EpubReader reader, EpubException error);

        void onBookClosed();

        void onPageLoaded(EpubReader reader, int pageIndex, boolean success);

        void onPageChanged(EpubReader reader, int newPage);

        void onScrolled(EpubReader reader, int scrollX, int scrollY);

        void onLayoutReady(EpubReader reader);

        void onLinkClicked(EpubReader reader, String url, boolean externalScheme);

        /**
         * Unlike most events here, this one returns a boolean, as do onAnnotationTap and
         * onNoteRequested.
         */
        boolean onFling(EpubReader reader, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        void onPinch(EpubReader reader, float scale, float deltaY);

        void onPageRendered(EpubReader reader);

        void onSelectionMade(EpubReader reader, int pageIndex, int start, int end, LayoutType layout);

        void onRectsSelected(EpubReader reader, int start, int end, List rect_list);

        boolean onAnnotationTap(EpubReader reader, int centerX, int centerY, int touchX, int touchY, ReaderOptions.TextAlignment alignment);

        boolean onNoteRequested(EpubReader reader, Publication.Spine.SpineItem spineItem, ReadingState position);

        void onHighlightChanged(EpubReader reader, Highlight highlight, Rect oldRect, Rect newRect, ReaderOptions.WritingDirection direction);

        void onHighlightsDrawn(EpubReader reader, int page, int start, List rects);

        void onSearchHit(EpubReader reader, String pageId, String snippet, Rect rect);
    }

    void stopScroll();

    int getLeftPageNumber();

    int getFirstVisiblePage();

    int getLastVisiblePage();

    int getCurrentItemIndex();

    int getCurrentPageIndex();

    /**
     * Navigation calls report their outcome as a boolean, and goToCfi also takes a flag for
     * programmatic navigation.
     */
    boolean goToAnchor(String anchor);

    boolean goToPage(int page);

    boolean goToNextPage();

    boolean scrollToPosition(int index, float y);

    void refresh();

    void setHighlights(List highlights);

    Navigation.NavPoint.NavItem getHitTestResult(int positionX);

    String getPageId(int index);

    void reloadSpread();

    boolean isContentReady();

    float getZoom();

    void toggleMediaOverlay();

    int getPageAt(int index, float offset);

    void clearCache();

    int getScrollOffset();

    void finishLoading();

    boolean goToCfi(EpubCFI cfi, boolean fromProgrammatic);

    /**
     * Declares no methods.
     */
    interface ReaderState {
    }

    interface LoadCallback {

        void onLoaded(EpubReader reader, String controllerId);
    }

    boolean isLoaded();

    boolean isMediaOverlayPlaying();

    void changePreviewAnnotationColor(int color);

    boolean handlesConfigurationChange();
}
